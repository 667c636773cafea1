/*
 * Shows a list of ExcellentItemInfo entries loaded by the presenter for the homework detail passed
 * in the launching intent. Item clicks go back to the presenter together with the flag, and the
 * presenter answers through this view's callbacks: it fills the list, shows a message, closes the
 * page, or calls one of the two open methods. Each open method forwards the homework detail, the
 * item's work list and its scores to the next screen.
 */
package com.xh.subject.view.impl

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.module_base.base.BaseActivity
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.DataPorterHelper
import com.xh.module_base.help.MessageHelper
import com.xh.module_bookshelf.common.Params
import com.xh.module_bookshelf.help.BookDownHelper
import com.xh.subject.R
import com.xh.subject.bean.ExcellentItemInfo
import com.xh.subject.presenter.impl.ExcellentRevealPresent
import com.xh.subject.util.numberConvertOnePoint
import com.xh.subject.view.IExcellentRevealView
import com.xh.subject.view.adapter.ExcellentRevealAdapter

class ExcellentRevealActivity : BaseActivity<IExcellentRevealView, ExcellentRevealPresent>(), IExcellentRevealView, ExcellentRevealAdapter.OnViewItemClickListener {

    private var flag = 0
    private var homeWorkDetail: HomeWorkDetail? = null
    /**
     * The lazy adapter reads flag only when it is first used in initRecyclerView, which runs after
     * handleBundle. It therefore gets the flag from the intent, and later changes to flag never
     * reach it.
     */
    private val adapter by lazy {
        ExcellentRevealAdapter(this, flag).apply {
            listener = this@ExcellentRevealActivity
        }
    }

    override fun initPresenter() = ExcellentRevealPresent()

    override fun getLayoutResId() = R.layout.activity_excellent_reveal

    override fun initView() {
        // Must run first: the presenter load and the adapter both rely on flag and homeWorkDetail
        // taken from the extras.
        handleBundle()
        initRecyclerView()
        initListener()
        presenter?.loadExcellentItemInfo(homeWorkDetail)
    }

    private fun handleBundle() {
        intent?.extras?.let {
            // Without the extra, flag stays 0. The same value is passed to the presenter on every
            // item click.
            flag = it.getInt("flag", 0)
            homeWorkDetail = it.getParcelable(Params.homeworkDetail)
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@ExcellentRevealActivity)
            adapter = this@ExcellentRevealActivity.adapter
        }
    }

    private fun initListener() {
        findViewById<FrameLayout>(R.id.frame_back).setOnClickListener { finish() }
    }

    override fun showLoadFailureMsg(msg: String) {
        MessageHelper.showToast(msg)
    }

    override fun finishSelfPage() {
        finish()
    }

    override fun showNoDataInfoMsg() {
        MessageHelper.showToast("没有获取到优展相关的数据")
    }

    override fun loadSuccess(list: List<ExcellentItemInfo>) {
        // Copying into a new ArrayList hands the adapter a list instance separate from the one the
        // presenter passed in.
        adapter.submitList(ArrayList(list))
    }

    override fun onViewItemClick(info: ExcellentItemInfo) {
        presenter?.onViewItemClick(info, flag)
    }

    override fun openExcellentTranscriptsActivity(info: ExcellentItemInfo) {
        // Float to Int truncates, so 87.9 becomes 87, and a null score becomes 0.
        val score = info.score?.toInt() ?: 0
        val dataList = info.homework ?: arrayListOf()

        val intent = Intent(this, ExcellentTranscriptsActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable(Params.homeworkDetail, homeWorkDetail)
        bundle.putInt(ExcellentTranscriptsActivity.score, score)
        // The work list is stored under work_key, the same key ExcellentTranscriptsActivity reads
        // it back with.
        DataPorterHelper.saveToBundle(dataList, ExcellentTranscriptsActivity.work_key, bundle)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun openExamTranscriptsDoneActivity(info: ExcellentItemInfo) {
        // Navigation happens only when the second value of the pair returned for this book is
        // false; otherwise nothing opens from here.
        if (!BookDownHelper.checkAutoDown(info.bookId, this).second) {
            val dataList = info.homework ?: arrayListOf()
            // A missing score or total is turned into 0F before conversion, so null never reaches
            // numberConvertOnePoint.
            val rightCount = (info.score ?: 0F).numberConvertOnePoint()
            val totalCount = (info.totalScore ?: 0F).numberConvertOnePoint()
            ExamTranscriptsDoneActivity.openExcellent(this, homeWorkDetail, dataList, rightCount, totalCount)
        }
    }

}
