package com.xh.subject.presenter.strategy

/**
 * 背书、计分模式
 */
class OralTestModeReciteAndTalkStrategy : IOralTestModeStrategy {


}
