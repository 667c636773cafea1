/*
 * Declares only a private bookId, and its class body is empty.
 */
package com.xh.subject.exammode.create

class HearExamWoker(private val bookId: String) {

}
