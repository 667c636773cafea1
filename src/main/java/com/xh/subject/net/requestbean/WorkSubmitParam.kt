/*
 * Extends CommonSubmitParam with a read-only, non-null taskId fixed at construction.
 */
package com.xh.subject.net.requestbean

class WorkSubmitParam constructor(val taskId: String) : CommonSubmitParam() {
}
