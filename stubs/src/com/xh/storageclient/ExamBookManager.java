// Stand-in for the maker's storageclient library: the exam-book content decrypt. The stand-in
// server's book packages are plain, so decrypt passes text through unchanged.
package com.xh.storageclient;

public class ExamBookManager {

    /** Content of a book package as stored (the stand-in's packages are not encrypted). */
    public static String decrypt(String content) {
        return content;
    }
}
