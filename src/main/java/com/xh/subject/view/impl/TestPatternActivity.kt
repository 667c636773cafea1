/*
 * Hosts the test flow in a single container, swapping between a content preview fragment, a
 * countdown fragment and the main test fragment. openActivity packs the page parameters into the
 * intent and handleIntent reads them back. The presenter then picks the first screen through
 * replaceCountDownUi or replaceContentPreviewUi. The preview's start click leads to the countdown,
 * the countdown's completion leads to the test fragment, and a FinishBean event closes the
 * activity.
 */
package com.xh.subject.view.impl

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.xh.module_base.base.BaseActivity
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_bookshelf.common.Params
import com.xh.subject.R
import com.xh.subject.bean.event.FinishBean
import com.xh.subject.presenter.impl.TestPatternPresenter
import com.xh.subject.view.ITestPatternView
import org.greenrobot.eventbus.Subscribe

/**
 * 测一测模块Activity
 */
class TestPatternActivity : BaseActivity<ITestPatternView, TestPatternPresenter>(),
    ITestPatternView, TestPatternCountDownFragment.OnCountDownCompleteListener,
    ContentPreviewFragment.OnStartCountDownClickListener {

    /**
     * The literal and Params keys used here must match the ones read in handleIntent.
     */
    companion object {
        fun openActivity(
            mContext: Context, bookId: String, questionId: String, catalogId: String, name: String,
            homeWorkDetail: HomeWorkDetail?
        ) {
            val intent = Intent(mContext, TestPatternActivity::class.java)
            intent.run {
                putExtra(Params.bookId, bookId)
                putExtra("KEY_PAGE_PARAM_PARENT_QUESTION_ID", questionId)
                putExtra("KEY_PAGE_PARAM_CATALOG_ID", catalogId)
                putExtra(Params.homeworkDetail, homeWorkDetail)
                putExtra(Params.name, name)
            }
            mContext.startActivity(intent)
        }
    }

    private var homeWorkDetail: HomeWorkDetail? = null

    private var bookId = ""

    private var questionId = ""
    private var catalogId = ""
    private var name = ""
    //题目内容预览界面
    private val contentPreviewFragment by lazy {
        // Built on first use, so homeWorkDetail must already be read from the intent; handleIntent
        // runs in initView before any screen is shown.
        val fragment = ContentPreviewFragment.newInstance(homeWorkDetail)
        fragment.listener = this
        fragment
    }
    //倒计时界面
    private val countDownFragment by lazy {
        val fragment = TestPatternCountDownFragment.newInstance(homeWorkDetail)
        fragment.listener = this
        fragment
    }
    //测一测主界面
    private val testPatternFragment by lazy {
        TestPatternFragment.newInstance(bookId, homeWorkDetail, questionId, catalogId, name)
    }

    override fun initPresenter(): TestPatternPresenter = TestPatternPresenter()

    override fun getLayoutResId(): Int = R.layout.activity_test_pattern

    override fun initView() {
        // Must run before replaceUi, because the lazy fragments capture these fields when they are
        // first created.
        handleIntent()
        presenter?.replaceUi(homeWorkDetail)
    }


    override fun replaceCountDownUi(homeWorkDetail: HomeWorkDetail?) {
        // The same instance is reused if the preview later asks for the countdown again.
        replaceFragment(countDownFragment)
    }

    override fun replaceContentPreviewUi(homeWorkDetail: HomeWorkDetail?) {
        replaceFragment(contentPreviewFragment)
    }

    private fun handleIntent() {
        intent?.let {
            bookId = it.getStringExtra(Params.bookId) ?: ""
            homeWorkDetail = it.getParcelableExtra(Params.homeworkDetail)
            // Missing string extras become empty strings rather than null.
            questionId = it.getStringExtra("KEY_PAGE_PARAM_PARENT_QUESTION_ID") ?: ""
            catalogId = it.getStringExtra("KEY_PAGE_PARAM_CATALOG_ID") ?: ""
            name = it.getStringExtra(Params.name) ?: ""
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.frame_container, fragment)
        // Lets the swap go through even after the activity state has been saved, at the cost that
        // the change may not survive a state restore.
        transaction.commitAllowingStateLoss()
    }

    override fun onStartCountDownClick() {
        replaceFragment(countDownFragment)
    }

    override fun onCountDownComplete() {
        replaceFragment(testPatternFragment)
    }


    /**
     * Empty body without a super call, so the back key does nothing on this page.
     */
    override fun onBackPressed() {
    }

    @Subscribe
    fun onEvent(event: FinishBean) {
        finish()
    }

    /**
     * Opts in to the base activity's event-bus handling, which onEvent depends on to receive
     * FinishBean.
     */
    override fun useEventBus(): Boolean = true
}
