/*
 * Shows a local score report in which each inner list of PatternItemInfo becomes one tab of a
 * ViewPager. Each tab is coloured by whether its group's average score reaches
 * homeWorkDetail.minScore. initView must run handleBundle first so that list holds the intent data
 * before the lazy adapter and the presenter read it. The presenter builds the tab titles and the
 * bottom bar and reports back through the ILocalReportView callbacks. The page closes in one of
 * four ways: by returning a "flag" result (1 to read again, 0 to exit) to its caller, by opening
 * the follow-read page, by a FinishBean event, or, for the dialog exit, via finishSelfPage.
 */
package com.xh.subject.view.impl

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.listener.OnTabSelectListener
import com.xh.module_base.base.BaseActivity
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.DataPorterHelper
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.util.OnClickHelper
import com.xh.module_base.util.UserEventUtil
import com.xh.module_bookshelf.common.Params
import com.xh.subject.R
import com.xh.subject.bean.event.FinishBean
import com.xh.subject.helper.OralWorkDataHelper
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.presenter.impl.LocalReportPresenter
import com.xh.subject.view.ILocalReportView
import com.xh.subject.view.adapter.LocalReportPageAdapter
import com.xh.subject.widget.dialog.LocalReportDialog
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

import kotlinx.android.synthetic.main.activity_local_report.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LocalReportActivity :
    BaseActivity<ILocalReportView, LocalReportPresenter>(),
    ILocalReportView,
    LocalReportDialog.OnLocalReportDialogItemClickListener {

    /**
     * The adapter keeps the list reference it sees on first access, and list is a var. Touching
     * adapter before handleBundle, or reassigning list afterwards, would leave the pager showing a
     * different list than the score methods read.
     */
    private val adapter by lazy { LocalReportPageAdapter(supportFragmentManager, list) }
    /**
     * Tab position i indexes list[i]. The averages, the pass checks and the pager all depend on
     * that shared order.
     */
    private var list = arrayListOf<ArrayList<PatternItemInfo>>()
    private var homeWorkDetail: HomeWorkDetail? = null
    private var name = ""
    private var bookId = ""
    private var catalogIds = ""
    private var questionIds = ""

    override fun initPresenter(): LocalReportPresenter {
        return LocalReportPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_local_report
    }

    override fun initView() {
        handleBundle()
        initTabLayout()
        presenter?.buildBottomUi(
            getReachNumbers(),
            homeWorkDetail,
            getTotalTimes()
        )
        initListener()
    }

    private fun handleBundle() {
        intent?.extras?.let {
            // The unchecked cast trusts whatever was stored under LOCAL_REPORT_KEY. When the
            // lookup gives null, an empty list is used, so the later size checks see 0.
            list = DataPorterHelper.getFromBundle(LOCAL_REPORT_KEY, it) as ArrayList<ArrayList<PatternItemInfo>>?
                ?: arrayListOf()
            homeWorkDetail = it.getParcelable(Params.homeworkDetail)
            name = it.getString(Params.name, "") ?: ""
            bookId = it.getString(Params.bookId, "") ?: ""
            catalogIds = it.getString(Params.categoryId, "") ?: ""
            questionIds = it.getString("KEY_PAGE_PARAM_PARENT_QUESTION_ID", "") ?: ""
        }
        // Logs the group count, which is 0 when the extras or the stored data are missing.
        UserEventUtil.customEvent(
            msg = "本地成绩单数据总长度是: ${list.size}"
        )
    }

    private fun initTabLayout() {
        view_pager.offscreenPageLimit = 1
        view_pager.adapter = adapter
        // The titles are meant to return through tabTitleBuildSuccess, which binds them to
        // view_pager. That is why the adapter is set just before this call.
        presenter?.buildTabHeaderListTitle(list)
    }

    private fun initListener() {
        // Both tab clicks and pager swipes route to updateTabUi, so the styling follows the
        // selection whichever control the user moves.
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                updateTabUi(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                updateTabUi(position)
            }
        })
        tv_report_done.setOnClickListener(OnViewClickListener())
        tv_report_read_again.setOnClickListener(OnViewClickListener())
        frame_local_report_close.setOnClickListener(OnViewClickListener())
    }

    private inner class OnViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // A click that OnClickHelper judges as repeated within the 1000 window only shows a
            // toast. The action is not run.
            if (OnClickHelper.isFastDoubleClick(1000)) {
                MessageHelper.showToast("请勿频繁操作")
            } else {
                // A null view maps to id 0, which matches no branch, so nothing happens.
                when (v?.id ?: 0) {
                    R.id.tv_report_done -> onDoneItemClick()
                    R.id.tv_report_read_again -> onReadAgainItemClick(1)
                    R.id.frame_local_report_close -> showBackTipsDialog()
                }
            }
        }
    }

    /**
     * 设置当前选择的样式
     */
    private fun updateTabUi(position: Int) {
        // One LayoutParams instance (40 by 32 dp, 4 dp right margin) is assigned to every title
        // view on each call.
        val tabLayoutParams = RelativeLayout.LayoutParams(
            resources.getDimensionPixelSize(R.dimen.dp_40),
            resources.getDimensionPixelSize(R.dimen.dp_32)
        )
        tabLayoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.dp_4)
        for (i in 0 until tab_layout.tabCount) {
            val tabTitleView = tab_layout.getTitleView(i)
            tabTitleView?.layoutParams = tabLayoutParams
            // The selected tab gets white text and shows its average. Its tab background, the
            // score panel and the result text then switch between the pass and fail variants.
            if (i == position) { //说明当前选择的就是这个item
                tabTitleView?.setTextColor(ContextCompat.getColor(this, R.color.white))
                tv_report_average.text = getAverageScore(i).toString()
                if (checkScoreIsReach(i)) {
                    tabTitleView?.setBackgroundResource(R.drawable.shape_rece_tab_bg_ff21d89c)
                    cons_report_score.setBackgroundResource(R.drawable.bg_transcript_pass)
                    tv_report_result.text = "本次测试成绩达标，再接再厉吧"
                } else {
                    tabTitleView?.setBackgroundResource(R.drawable.shape_rect_tab_bg_ffff615a)
                    cons_report_score.setBackgroundResource(R.drawable.bg_transcript_fail)
                    tv_report_result.text = "本次测试成绩未达标，继续努力吧"
                }
            } else {
                // Unselected tabs share one neutral background. Only their text colour shows pass
                // (green) or fail (red).
                tabTitleView?.setBackgroundResource(R.drawable.shape_rect_tab_bg_ffedeef2)
                //获取当前每一个tab对应的成绩是否达标
                if (checkScoreIsReach(i)) {//达标的分数颜色改为绿色
                    tabTitleView?.setTextColor(ContextCompat.getColor(this, R.color.color_FF1DBF8A))
                } else {//说明未达标
                    tabTitleView?.setTextColor(ContextCompat.getColor(this, R.color.color_FFFF483F))
                }
            }
        }
    }

    /**
     * 判断当前指定的成绩是否达标
     */
    private fun checkScoreIsReach(position: Int): Boolean {
        // An out-of-range position is never a pass. With no homeWorkDetail the threshold is 0, so
        // any in-range group with a non-negative average passes.
        return list.size > position && position >= 0 && getAverageScore(position) >= getMinScore()
    }

    /**
     * 获取指定位置的平均分
     */
    private fun getAverageScore(position: Int): Int {
        // Uses an integer average in which a null result counts as 0 but still counts in the
        // divisor. For example, scores 80, 75 and null give 155 / 3 = 51. An empty group or a bad
        // position gives 0.
        if (list.size > position && position >= 0) {
            val patternItemList = list[position]
            if (patternItemList.isNotEmpty()) {
                var scope = 0
                patternItemList.forEach {
                    scope += it.result?.score ?: 0
                }
                return scope / patternItemList.size
            }
        }
        return 0
    }

    /**
     * 获取最小的达标成绩
     */
    private fun getMinScore(): Int {
        return homeWorkDetail?.minScore ?: 0
    }

    /**
     * 获取测试次数
     */
    private fun getTotalTimes(): Int {
        // With no homeWorkDetail, an empty taskId is looked up. A null info then yields 0 tests.
        val taskId = homeWorkDetail?.taskId ?: ""
        val durationInfo = OralWorkDataHelper.getOralTestTimesDurationInfo(taskId)
        return durationInfo?.times ?: 0
    }

    /**
     * 获取总的达标次数
     */
    private fun getReachNumbers(): Int {
        // Reads the same duration info as getTotalTimes, but takes passNum instead of times.
        val taskId = homeWorkDetail?.taskId ?: ""
        val durationInfo = OralWorkDataHelper.getOralTestTimesDurationInfo(taskId)
        return durationInfo?.passNum ?: 0
    }

    /**
     * 显示达标遍数
     */
    override fun initBottomReachUi(reachNumber: Int, testPass: Int) {
        tv_report_reach_number.text = "达标遍数:$reachNumber/$testPass"
    }

    /**
     * 显示底部的完成区域
     */
    override fun showBottomCompleteView() {
        tv_report_done.visibility = View.VISIBLE
        check_box.visibility = View.VISIBLE
    }

    /**
     * 隐藏底部的完成区域
     */
    override fun hideBottomCompleteView() {
        tv_report_done.visibility = View.GONE
        check_box.visibility = View.GONE
    }

    /**
     * 显示所有的tab头部标题
     */
    override fun tabTitleBuildSuccess(title: Array<String>) {
        // Binds the titles to the pager and then selects the last tab. updateTabUi is called
        // directly for this initial selection. With no titles, the tabs stay unstyled.
        tab_layout.setViewPager(view_pager, title)
        if (tab_layout.tabCount > 0) {
            val selectPosition = tab_layout.tabCount - 1
            tab_layout.setCurrentTab(selectPosition, true)
            updateTabUi(selectPosition)
        }
    }

    /**
     * 数据的长度为0
     */
    override fun showDataErrMsg() {
        MessageHelper.showToast("数据的长度为0")
    }

    /**
     * 启动成绩单页面
     */
    override fun openReportActivity(listItem: ArrayList<PatternItemInfo>) {
        // Passes both the chosen group and the full list. The outcome comes back in
        // onActivityResult under REQUEST_CODE_FOR_REPORT.
        startActivityForResult(
            TranscriptsActivity.newIntentInstance(
                this,
                questionIds,
                bookId, catalogIds, name, listItem, list, homeWorkDetail
            ), REQUEST_CODE_FOR_REPORT
        )
    }

    /**
     * 显示出现未知的错误
     */
    override fun shUnKnowErrorMsg(size: Int, position: Int) {
        MessageHelper.showToast("未知的错误 总长度为$size 当前所在位置$position")
    }

    /**
     * 显示数据异常提示
     */
    override fun showDataExceptionMsg() {
        MessageHelper.showToast("总遍数为0，请重做试一试")
    }

    /**
     * 关闭当前页
     */
    override fun finishSelfPage() {
        onExitItemClick()
    }

    companion object {
        const val LOCAL_REPORT_KEY = "local_report_key"
        private const val TAG = "LocalReportActivity"
        /**
         * Only this request code is handled in onActivityResult.
         */
        private const val REQUEST_CODE_FOR_REPORT = 1
    }

    override fun showNoPassDialog() {
        TipDialogHelper.showNoTitleDialog(
            this,
            "你已测试多遍都未达标，再去跟读练中多多练习一下再来试吧",
            "取消",
            "恩，去跟读练",
            object : XHAlertDialog.DialogActionListener {
                override fun onNegativeAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }

                override fun onReportAction(dialog: Dialog?) {
                }

                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    // This page also subscribes to FinishBean, so the post closes it and any other
                    // subscriber. openOralFollowReadActivity then finishes this page as well.
                    EventBus.getDefault().post(FinishBean())
                    openOralFollowReadActivity()
                }
            })
    }

    /**
     * 打开跟读页
     */
    private fun openOralFollowReadActivity() {
        val intent = Intent(this, OralFollowReadActivity::class.java)
        val bundle = Bundle()
        // The follow-read page receives only the homework detail, under its own key.
        bundle.putParcelable("PAGE_PARAM_HOME_WORK_DETAIL", homeWorkDetail)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    /**
     * Returns RESULT_OK with "flag" to the caller: 1 means read again, 0 means exit. The page then
     * finishes.
     */
    private fun onReadAgainItemClick(flag: Int) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putInt("flag", flag)
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Pauses the current page's media while the dialog is up. onContinueItemClick restarts it, and
     * onExitItemClick leaves with flag 0.
     */
    private fun showBackTipsDialog() {
        val localReportDialog = LocalReportDialog.newInstance()
        localReportDialog.setListener(this)
        localReportDialog.show(supportFragmentManager, TAG)
        val fragment = adapter.currentFragment
        fragment?.pauseMedia()
    }


    private fun onDoneItemClick() {
        // Passes the check box state along with the data, so the presenter decides what "done"
        // does.
        presenter?.onDoneItemClick(list, check_box.isChecked, homeWorkDetail, bookId, catalogIds)
    }

    override fun onExitItemClick() {
        onReadAgainItemClick(0)
    }


    override fun onContinueItemClick() {
        val fragment = adapter.currentFragment
        fragment?.restartMedia()
    }

    /**
     * Only a RESULT_OK from the transcripts page matters. It is forwarded to this page's own
     * caller as flag 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE_FOR_REPORT -> {
                onReadAgainItemClick(1)
            }
        }
    }

    /**
     * Any FinishBean posted on the default bus closes this page, including one posted by
     * showNoPassDialog.
     */
    @Subscribe
    fun onEvent(event: FinishBean) {
        finish()
    }

    /**
     * The back key does nothing, so the user leaves only through the close dialog, the bottom
     * buttons or a result.
     */
    override fun onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * Returns true, marking this page as one that uses EventBus; onEvent above relies on that.
     */
    override fun useEventBus(): Boolean {
        return true
    }
}
