package com.xh.subject.presenter.strategy

/**
 * 看稿、不计分模式
 */
class OralTestModeReadNoTalkStrategy : IOralTestModeStrategy {


}
