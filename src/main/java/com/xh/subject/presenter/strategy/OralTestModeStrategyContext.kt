/*
 * Turns the recite and talk flags into a mode code, then turns that code into a strategy of the
 * matching mode. Each call creates a fresh object.
 */
package com.xh.subject.presenter.strategy

/**
 * 获取口语的测试模式的工厂类
 */
class OralTestModeStrategyContext {
    /**
     * The else branch is reached only if getStrategyType returns a code not listed here.
     */
    fun getStrategy(isRecite: Boolean, isTalk: Boolean): IOralTestModeStrategy {
        return when (getStrategyType(isRecite, isTalk)) {
            IOralTestModeStrategy.ReadAndTalk -> OralTestModeReadAndTalkStrategy()
            IOralTestModeStrategy.ReadNoTalk -> OralTestModeReadNoTalkStrategy()
            IOralTestModeStrategy.ReciteAndTalk -> OralTestModeReciteAndTalkStrategy()
            IOralTestModeStrategy.ReciteNoTalk -> OralTestModeReciteNoTalkStrategy()
            else -> OralTestModeReadNoTalkStrategy()
        }
    }

    /**
     * 读和说都是false时，默认为看稿、不计分模式
     */
    fun getStrategyType(isRecite:Boolean, isTalk:Boolean):Int{
        // Each flag pair maps to one code: recite without talk gives 4, recite with talk gives 3,
        // and read with talk gives 1.
        return when {
            isRecite && !isTalk -> IOralTestModeStrategy.ReciteNoTalk
            isRecite && isTalk -> IOralTestModeStrategy.ReciteAndTalk
            !isRecite && isTalk -> IOralTestModeStrategy.ReadAndTalk
            else -> IOralTestModeStrategy.ReadNoTalk
        }
    }
}
