/*
 * Callbacks between a presenter and the test mode page. Data comes in through localDataLoadSuccess
 * with a times count and through dataLoadSuccess with the item list. getCurrentTestTimes is the
 * one member that returns a value, so the caller can read the count back from the page. Playback,
 * recording, the bottom bar and dialogue-mode role switching are driven one item at a time.
 * Reports open three ways: from locally parsed grouped results, from a RecordScoreInfo, or from
 * homework detail with its items and grouped results.
 */
package com.xh.subject.view

import com.xh.module_base.bean.HomeWorkDetail
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.model.bean.RecordScoreInfo
import com.xh.xhcore.common.base.IBaseView

interface ITestModeView : IBaseView {
    fun finishSelfPage()

    /**
     * 本地数据加载成功
     */
    fun localDataLoadSuccess(times: Int)

    /**
     * 刷新列表
     */
    fun dataLoadSuccess(list: MutableList<PatternItemInfo>)

    fun startSmoothScrollToPosition(position: Int)

    fun onTitleReceived(title: String, testPass: String)

    /**
     * 隐藏底部
     */
    fun hideBottomUi()

    /**
     * 开启评分服务结果生成报告-- 本地解析
     */
    fun openLocalReportActivity(list: ArrayList<ArrayList<PatternItemInfo>>)


    /**
     * 根据评分结果打开报告
     */
    fun openReportActivity(info: RecordScoreInfo)

    /**
     * 开启报告详情展示
     */
    fun openReportActivity(homeWorkDetail: HomeWorkDetail?, list: ArrayList<PatternItemInfo>, listResult: ArrayList<ArrayList<PatternItemInfo>>)

    /**
     * 存在的录音时间太短的item
     */
    fun showRecordTimeShortMsg()

    /**
     * 获取到当前测试的次数
     */
    fun getCurrentTestTimes(): Int

    /**
     * 准备原文 开始播放
     */
    fun startPlayOriginRecord(info: PatternItemInfo)

    /**
     * 停止录音并处理结果
     */
    fun stopRecordWithResult()

    fun showQuestionListInfoMsg()

    /**
     * 未知错误提示
     */
    fun showUnKnowMsg(size: Int, position: Int)

    fun showUserCanNotTrainMsg()

    /**
     * 对话模式 下 初始化角色数据
     */
    fun initRoleList(listRole: java.util.ArrayList<String>, roleIndex: Int)

    /**
     * 开始上下切换&改变角色
     */
    fun startChangeRoleAnim()

    /**
     * 对话状态下更新
     */
    fun updateUserRole(roleIndex: Int)

    /**
     * 展示录音中UI
     */
    fun showBottomRecordingUi(currentItem: PatternItemInfo)
}
