/*
 * Shows a follow-reading result screen. handleBundle reads the book and question ids, type, return
 * position and a RecordItemInfo list from the launch extras. The presenter builds the evaluation
 * header and item rows from that list and hands them back through the view callbacks, which
 * refresh the adapter. Playing a recording goes through BaseMediaActivity's playRecordAudio and
 * stopMedia, and the adapter's per-row play status is reset and redrawn on start, stop, pause and
 * completion. Every exit goes through finishSelf, which returns RESULT_OK with "position" and
 * "flag" extras.
 */
package com.xh.subject.view.impl

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.module_base.help.DataPorterHelper
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.widget.SimpleDividerDecoration
import com.xh.subject.R
import com.xh.subject.bean.RecordItemInfo
import com.xh.subject.model.bean.FollowResultInfo
import com.xh.subject.presenter.impl.FollowAscensionResultPresenter
import com.xh.subject.view.IFollowAscensionResultView
import com.xh.subject.view.adapter.FollowAscensionResultAdapter
import com.xh.subject.widget.CircularMusicProgressBar

/**
 * Describe ：跟读升级
 */
class FollowAscensionResultActivity :
    BaseMediaActivity<IFollowAscensionResultView, FollowAscensionResultPresenter>(),
    IFollowAscensionResultView,
    FollowAscensionResultAdapter.OnViewItemClickListener{
    companion object {
        private const val BOOK_ID = "book_id"
        private const val QUESTION_ID = "question_id"
        private const val HAS_EXPLAIN = "has_explain"
        private const val QUESTION_ID_LIST = "question_id_list"
    }

    private var hasExplain = false
    private var list: ArrayList<RecordItemInfo>? = null
    /**
     * Position handed back when the user leaves with the back arrow or system back; it is 0 when
     * the extra is absent.
     */
    private var position = 0
    /**
     * Defaults to 1. It is read from the "type" extra before the adapter is first built, so the
     * adapter gets the launch value.
     */
    private var ascensionType = 1

    private var bookIds = ""
    private var questionsId = ""
    private var questionList: List<String> = ArrayList()
    /**
     * Built on first access, which happens in initRecyclerView after handleBundle. Touching it
     * earlier would fix ascensionType at its default of 1.
     */
    private val adapter by lazy  {
        FollowAscensionResultAdapter(this,ascensionType).apply {
            listener = this@FollowAscensionResultActivity
        }
    }
    override fun initPresenter(): FollowAscensionResultPresenter {
        return FollowAscensionResultPresenter()
    }
    override fun getLayoutResId(): Int {
        return R.layout.activity_follow_ascension_result
    }
    /**
     * Order matters: extras must be read before the adapter is created and before the presenter
     * gets the list.
     */
    override fun initView() {
        initPlayState()
        handleBundle()
        initRecyclerView()
        presenter?.let {
            // If the extras gave no list, an empty list is passed, so the presenter never receives
            // null.
            it.buildEvaluationUi(list ?: ArrayList(),ascensionType)
            it.buildFollowItemUi(list ?: ArrayList())
        }
    }
    override fun addListener() {
        super.addListener()
        findViewById<ImageView>(R.id.iv_back_follow).setOnClickListener(OnViewItemClick())
    }
    private fun handleBundle() {
        intent?.extras?.let {
            bookIds = it.getString(BOOK_ID, "")
            questionsId = it.getString(QUESTION_ID, "")
            questionList = it.getStringArrayList(QUESTION_ID_LIST) ?: ArrayList()
            hasExplain = it.getBoolean(HAS_EXPLAIN, false)
            ascensionType = it.getInt("type", 1)
            position = it.getInt("position",0)
            // Stays null when the activity has no extras; initView then falls back to an empty
            // list.
            list = DataPorterHelper.getFromBundle("follow_key", it) as ArrayList<RecordItemInfo>?
        }
    }
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_follow).run {
            layoutManager = LinearLayoutManager(this@FollowAscensionResultActivity)
            addItemDecoration(SimpleDividerDecoration(this@FollowAscensionResultActivity, R.dimen.dp_24,R.color.color_edeef2))
            adapter = this@FollowAscensionResultActivity.adapter
        }
    }
    override fun buildEvaluationHeaderUi(perfectNum: Int, greatNum: Int, evaluationNum: Int) {
        adapter.refreshHeaderUi(perfectNum,greatNum,evaluationNum)
    }
    override fun refreshEvaluationHeadUi(info:FollowResultInfo?){
        adapter.refreshEvaluationUi(info)
    }
    override fun followItemListBuildSuccess(list: ArrayList<RecordItemInfo>) {
        adapter.refreshUi(list)
    }
    override fun loadFailure(msg: String) {
        MessageHelper.showToast(msg)
    }
    /**
     * Returns the tapped row's position with flag 0.
     */
    override fun onViewItemClick(position: Int) {//评估界面“返回作业”按钮监听
        finishSelf(position,0)
    }
    override fun showToastMsg(msg: String) {
        MessageHelper.showToast(msg)
    }
    /**
     * Marks the row as playing (status 1) and redraws every row before starting the audio for
     * info.id.
     */
    override fun startPlayMyRecord(position: Int, info: RecordItemInfo,playStatus: Int) {
        adapter.resetPlayStatus(position,1)
        adapter.notifyDataSetChanged()
        playRecordAudio(info.id,position,playStatus)
    }
    override fun stopPlayMyRecord(position: Int) {
        stopMedia()
        adapter.resetPlayStatus(position,0)
        adapter.notifyDataSetChanged()
    }
    override fun stopPlayMyRecord() {
        stopMedia()
    }
    //重置播放模式
    override fun resetPlayRecordStatus(position: Int, info: RecordItemInfo,playStatus: Int, progressBar: CircularMusicProgressBar) {
        adapter.resetPlayStatus(position,playStatus)
        adapter.notifyDataSetChanged()
    }
    /**
     * Returns position -1 with flag 1, which the caller can tell apart from the flag 0 results of
     * the other exits.
     */
    override fun onBackItemClick() {
        finishSelf(-1,1)
    }
    override fun getBookId(): String {
        return bookIds
    }
    override fun getQuestionId(): String {
        return questionsId
    }
    /**
     * After the base class handles the pause, stopping resets that row to status 0.
     */
    override fun onPaused(position: Int) {
        super.onPaused(position)
        stopPlayMyRecord(position)
    }
    override fun playComplete(position: Int, playStatus: Int) {
        super.playComplete(position, playStatus)
        adapter.resetPlayStatus(position,playStatus)
        adapter.notifyDataSetChanged()
    }
    /**
     * For example, finishSelf(3, 0) finishes with RESULT_OK and extras position=3, flag=0.
     */
    private fun finishSelf(position:Int,flag: Int){//带回位置和标记并关闭界面
        val intent = Intent()
        val bundle = Bundle()
        bundle.putInt("position", position)
        bundle.putInt("flag",flag)
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        finish()
    }
    /**
     * Handles only the back arrow and routes it through onBackPressed, so it closes the same way
     * as system back.
     */
    private inner class OnViewItemClick : View.OnClickListener {
        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.iv_back_follow -> {//返回按钮点击事件
                    onBackPressed()
                }
            }
        }
    }
    /**
     * super is not called, so system back always ends with RESULT_OK through finishSelf rather
     * than a cancelled result.
     */
    override fun onBackPressed() {
        finishSelf(position,0)
    }
}
