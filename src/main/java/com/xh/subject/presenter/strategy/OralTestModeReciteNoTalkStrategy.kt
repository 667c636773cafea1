/*
 * Marker strategy for the recite-no-talk mode; it adds no members.
 */
package com.xh.subject.presenter.strategy

class OralTestModeReciteNoTalkStrategy : IOralTestModeStrategy {


}
