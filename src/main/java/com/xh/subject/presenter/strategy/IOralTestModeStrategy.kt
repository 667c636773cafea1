/*
 * Integer codes for the four oral-test modes, chosen from the recite and talk flags.
 */
package com.xh.subject.presenter.strategy

/**
 * 口语的背书和看稿模式
 */
interface IOralTestModeStrategy {

    companion object{
        const val ReadAndTalk = 1
        const val ReadNoTalk = 2
        const val ReciteAndTalk = 3
        const val ReciteNoTalk = 4
    }
}
