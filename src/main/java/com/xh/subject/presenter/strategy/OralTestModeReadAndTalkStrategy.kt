/*
 * Marker strategy for the read-and-talk mode; it adds no members.
 */
package com.xh.subject.presenter.strategy

class OralTestModeReadAndTalkStrategy : IOralTestModeStrategy {


}
