/*
 * Runs a paged practice screen where each page plays an original recording, records the user, and
 * shows the score from the voice engine's MeasureResult. openActivity packs the extras and
 * handleBundle reads them back. The presenter builds the RecordItemInfo pages and returns them
 * through recordItemInfoBuildSuccess. From then on, the adapter's clicks and the presenter's
 * callbacks change pages only by replacing one item with an altered copy and passing a fresh list
 * back to the adapter. currentPosition is set by the scroll listener and read by every check on
 * the current page. The done button opens FollowAscensionResultActivity, and onActivityResult then
 * either closes this screen or scrolls back to a page.
 */
package com.xh.subject.view.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.DataPorterHelper
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.util.UserInfoUtil
import com.xh.module_bookshelf.book.model.bean.Questions
import com.xh.module_bookshelf.book.model.impl.QuestionModel
import com.xh.subject.R
import com.xh.subject.bean.RecordItemInfo
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.presenter.impl.FollowAscensionPresenter
import com.xh.subject.view.IFollowAscensionView
import com.xh.subject.view.adapter.FollowAscensionAdapter
import com.xh.subject.widget.CircularMusicProgressBar
import com.xh.subject.widget.dialog.FollowAscensionDialog
import com.xh.tingsd.commoncore.ext.toast
import com.xh.voicengine.entity.MeasureResult
import kotlinx.android.synthetic.main.activity_follow_scension.*

class FollowAscensionActivity : BaseMediaActivity<IFollowAscensionView, FollowAscensionPresenter>(),
    IFollowAscensionView, FollowAscensionAdapter.OnViewItemClickListener,
    FollowAscensionDialog.OnDialogViewItemClickListener {

    // Read from the launch extras in handleBundle; an empty string means the extra was missing.
    private var bookIds = ""
    private var questionsId = ""
    private var questionList = ArrayList<String>()
    // Chooses the title text and is passed to the adapter and the dialog; 1 selects the
    // sentence-practice title and any other value selects the word-practice title.
    private var ascensionType = 1
    private var list = ArrayList<PatternItemInfo>()
    // openActivity never puts TYPE_FROM or CURRENT_POSITION, so both keep their default of 0 when
    // the screen is opened that way.
    private var typeFrom = 0
    // Index of the snapped page. The scroll listener updates it, and badTipsDownSuccess and the
    // done button compare against it or pass it on.
    private var currentPosition = 0
    // Last horizontal dx seen in onScrolled, passed to the presenter when the scroll state
    // changes.
    private var currentDistance = 0
    private var hasExplain = false
    private var homeWorkDetail: HomeWorkDetail? = null

    override fun initPresenter(): FollowAscensionPresenter {
        return FollowAscensionPresenter()
    }

    override fun getLayoutResId(): Int = R.layout.activity_follow_scension

    // handleBundle must run before initTitle and initRecyclerView, because the title and the
    // lazily built adapter both read ascensionType. The adapter is created on its first access
    // inside initRecyclerView, so it gets the type from the extras and not the default of 1.
    override fun initView() {
        init()
        initPlayState()
        handleBundle()
        initTitle()
        initRecyclerView()
        presenter?.initRecordItemInfo(
            typeFrom,
            bookIds,
            questionsId,
            questionList,
            currentPosition,
            hasExplain,
            list
        )
    }

    // Each field keeps its initial value when there are no extras. A missing pattern list becomes
    // an empty list instead of null.
    private fun handleBundle() {
        intent?.extras?.apply {
            bookIds = getString(BOOK_ID, "")
            questionsId = getString(QUESTION_ID, "")
            typeFrom = getInt(TYPE_FROM, 0)
            currentPosition = getInt(CURRENT_POSITION, 0)
            list = DataPorterHelper.getFromBundle<ArrayList<PatternItemInfo>>(KEY, this) ?: ArrayList()
            ascensionType = getInt(ASCENSION_TYPE, 1)
            homeWorkDetail = getParcelable("detail")
        }
    }

    private fun initTitle() {
        unit_title_tv.text = if (ascensionType == 1) "难句提升练" else "难词提升练"
    }

    // The 64dp side padding, combined with clipToPadding = false, lets the neighbouring pages peek
    // in. PagerSnapHelper settles the list on one page at a time.
    private fun initRecyclerView() {
        val padding = resources.getDimensionPixelSize(R.dimen.dp_64)
        val pagerSnapHelper = PagerSnapHelper()
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recycler_view.layoutManager = linearLayoutManager
        recycler_view.setPadding(padding, 0, padding, 0)
        recycler_view.clipToPadding = false
        recycler_view.adapter = adapter
        pagerSnapHelper.attachToRecyclerView(recycler_view)
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Every state change first disposes the presenter's pending work. The `return` inside
            // the when leaves the whole method, not just that branch.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                presenter?.dispose()
                val dataList = adapter.allItemListInfo
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val newView = pagerSnapHelper.findSnapView(linearLayoutManager) ?: return
                        val position = linearLayoutManager.getPosition(newView)
                        // Settling back on the same page only restarts its countdown. Landing on a
                        // new page stores the new index and stops any playing media.
                        if (position == currentPosition) {
                            presenter?.resetCountDown(position, dataList)
                        } else {
                            currentPosition = position
                            stopMedia()
                        }
                    }
                    else -> {
                    }
                }
                // This runs for every state, dragging and settling included, not only idle. While
                // dragging, the snap view can be a different page, so the presenter is told about
                // it and currentPosition is overwritten each time.
                val newView = pagerSnapHelper.findSnapView(linearLayoutManager) ?: return
                val position = linearLayoutManager.getPosition(newView)
                currentPosition = position
                presenter?.onScrollStateChanged(position, currentDistance, dataList)
                presenter?.startPlayOriginDelay(dataList, position)
                presenter?.checkDoneItemVisible(position, dataList)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                currentDistance = dx
            }
        })
    }

    // Built on first access with the ascensionType current at that moment; the activity is also
    // the adapter's click listener.
    private val adapter by lazy {
        val adapter = FollowAscensionAdapter(this@FollowAscensionActivity, ascensionType)
        adapter.listener = this@FollowAscensionActivity
        adapter
    }

    override fun addListener() {
        come_back_iv.setOnClickListener(OnViewClickListener())
        tv_follow_done.setOnClickListener(OnViewClickListener())
    }

    // One instance is created per view, and the view id picks the action. The done button stops
    // media before handing the current page to the presenter.
    private inner class OnViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.come_back_iv -> finish()
                R.id.tv_follow_done -> {
                    stopMedia()
                    presenter?.onDoneItemClick(adapter.allItemListInfo, currentPosition)
                }
            }
        }
    }

    override fun recordItemInfoBuildSuccess(list: ArrayList<RecordItemInfo>) {
        adapter.refreshUi(list)
    }

    override fun resetPlayStatusSuccess(list: ArrayList<RecordItemInfo>, position: Int) {
        adapter.resetPlayStatusUi(list, position)
    }

    override fun showRecordTimeShortMsg() {
        "录音时长太短了哦".toast()
    }

    // Resets the page's record animation, then stops the engine, passing along whether the
    // presenter judged the recording valid.
    override fun stopRecord(position: Int, playStatus: Int, isValid: Boolean) {
        adapter.resetRecordAnim(position)
        stopVoiceEngineWithValid(isValid, position, playStatus)
    }

    override fun evaluationSuccess(position: Int, playStatus: Int, result: MeasureResult) {
        refreshUiWithEvaluation(position, playStatus, result)
    }

    override fun evaluationFailure(position: Int, playStatus: Int) {
        refreshUiWithEvaluationFailure(position)
    }

    override fun stopVoiceEngine(isValid: Boolean, position: Int, playStatus: Int) {
        stopVoiceEngineWithValid(isValid, position, playStatus)
    }

    // The list argument is ignored here; the result screen is given the adapter's current list
    // instead.
    override fun openFollowAscensionResultActivity(list: ArrayList<RecordItemInfo>) {
        onMakeSureDoneItemClick()
    }

    override fun showFollowAscensionDialog(positionStr: String, position: Int) {
        val dialog = FollowAscensionDialog.newInstance(positionStr, position, ascensionType)
        dialog.setListener(this)
        dialog.show(supportFragmentManager, "FollowAscensionActivity")
    }

    override fun doneItemVisible() {
        tv_follow_done.visibility = View.VISIBLE
    }

    override fun doneItemNotVisible() {
        tv_follow_done.visibility = View.GONE
    }

    // Clears the tip only if the page still has the status the countdown started with, is still
    // the current page, and still shows the tip. Example: a countdown started for page 2 that ends
    // after the user moves to page 3 changes nothing.
    override fun badTipsDownSuccess(position: Int, playStatus: Int) {
        val dataList: ArrayList<RecordItemInfo> = adapter.allItemListInfo
        if (dataList.size > position && position >= 0 && dataList[position].playStatus == playStatus
            && position == currentPosition && playStatus == dataList[position].playStatus
            && dataList[position].showBadTips
        ) {
            dataList[position] = dataList[position].copy(showBadTips = false)
            adapter.refreshUi(ArrayList(dataList.toList()))
        }
    }

    override fun showNoDataMsg() {
        MessageHelper.showToast("没有获取到相关的数据")
        finish()
    }

    override fun getBookId(): String = bookIds

    override fun getQuestionId(): String = questionsId

    override fun showClickFastMsg() {
        MessageHelper.showToast("请勿频繁操作")
    }

    override fun showOriginRecordPlayingMsg() {
        MessageHelper.showToast("请听原音")
    }

    override fun firstPlayOriginRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: CircularMusicProgressBar) {
        playAudio(
            info.id,
            info.localListeningUrl,
            info.listeningUrl,
            position,
            playStatus,
            progressBar,
            Callback(playStatus)
        )
    }

    // Each stop/begin handler below stops media where needed and then stores the status the
    // adapter passed, so the page redraws in its new state.
    override fun stopPlayOriginRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: CircularMusicProgressBar) {
        stopMedia()
        refreshUi(position, playStatus)
    }

    // Marks the page with its new status before recording starts, then asks the presenter for the
    // recording countdown.
    override fun startRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: CircularMusicProgressBar) {
        refreshUi(position, playStatus)
        startRecord(info.id, info.localListeningUrl, info.questions, position, progressBar, homeWorkDetail)
        presenter?.startCountDown()
    }

    // Only asks the presenter to stop its countdown. The animation and the engine are stopped in
    // the three-argument stopRecord.
    override fun stopRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: CircularMusicProgressBar) {
        presenter?.stopCountDown(position, playStatus)
    }

    override fun beginPlayMyRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: CircularMusicProgressBar) {
        refreshUi(position, playStatus)
    }

    override fun stopPlayMyRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: CircularMusicProgressBar) {
        stopMedia()
        refreshUi(position, playStatus)
    }

    override fun startPlayMyRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: CircularMusicProgressBar) {
        playRecordAudio(info.id, position, playStatus, progressBar, Callback(playStatus))
    }

    override fun beginOriginAfterMyRecordStop(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: CircularMusicProgressBar) {
        stopMedia()
        refreshUi(position, playStatus)
    }

    override fun startOriginAfterMyRecordStop(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: CircularMusicProgressBar) {
        playAudio(
            info.id,
            info.localListeningUrl,
            info.listeningUrl,
            position,
            playStatus,
            progressBar,
            Callback(playStatus)
        )
    }

    // Stores the dismissal under the user id plus the item id, which is the same key
    // checkBadTipsIsShown reads. The tip stays hidden for that user and item across launches.
    override fun onTipsItemClick(id: String) {
        val saveValue = UserInfoUtil.getId().toString() + id
        val edit =
            getSharedPreferences(SHARED_FOLLOW_NAME, Context.MODE_PRIVATE).edit()
        edit.putBoolean(saveValue, true)
        edit.apply()
    }

    override fun playOriginRecord(position: Int, info: RecordItemInfo, playStatus: Int, progressBar: CircularMusicProgressBar) {
        playAudio(
            info.id,
            info.localListeningUrl,
            info.listeningUrl,
            position,
            playStatus,
            progressBar,
            Callback(playStatus)
        )
    }

    // Replaces the item with a copy and hands the adapter a new list instance. An index outside
    // the list changes nothing and shows the position and size in a toast.
    private fun refreshUi(position: Int, playStatus: Int, isFirstPlayOrigin: Boolean = false) {
        val dataList: ArrayList<RecordItemInfo> = adapter.allItemListInfo
        if (dataList.size > position && position >= 0) {
            dataList[position] = dataList[position].copy(
                playStatus = playStatus,
                isFirstPlayOrigin = isFirstPlayOrigin
            )
            adapter.refreshUi(ArrayList(dataList.toList()))
        } else {
            MessageHelper.showToast(" position = $position  size = ${dataList.size}")
        }
    }

    // Status 2 becomes 5 after a successful evaluation, and any other status passes through
    // unchanged. The score is appended to the item's existing listScore, with a null score counted
    // as 0.
    private fun refreshUiWithEvaluation(position: Int, playStatus: Int, result: MeasureResult) {
        var myPlayStatus = playStatus
        if (playStatus == 2) {
            myPlayStatus = 5
        }
        val dataList: ArrayList<RecordItemInfo> = adapter.allItemListInfo
        if (dataList.size > position && position >= 0) {
            val info = dataList[position]
            val listScore = info.listScore
            listScore.add(result.score?.toFloat() ?: 0f)
            val badTipsVisible = checkBadTipsVisible(
                info.id,
                result.score?.toFloat() ?: 0f
            )
            dataList[position] = info.copy(
                playStatus = myPlayStatus,
                listScore = listScore,
                showBadTips = badTipsVisible,
                result = result
            )
            adapter.refreshUi(ArrayList(dataList.toList()))
            // The tip countdown starts only when the tip is visible, and playLocalMusic gets
            // whether the score reaches 80. A score of 65 passes false, dismissed tip or not.
            if (badTipsVisible) presenter?.startBadTipsCountDown(
                position,
                myPlayStatus
            )
            playLocalMusic((result.score?.toFloat() ?: 0f) >= 80)
        } else {
            MessageHelper.showToast(" position = $position  size = ${dataList.size}")
        }
    }

    // Returns true only after onTipsItemClick has stored a value for this user and item; it
    // defaults to false.
    private fun checkBadTipsIsShown(s: String): Boolean {
        val sharedPreferences =
            getSharedPreferences(SHARED_FOLLOW_NAME, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(UserInfoUtil.getId().toString() + s, false)
    }

    // A failed evaluation sets status 2 when the page has no scores yet, and status 5 when it
    // already has at least one.
    private fun refreshUiWithEvaluationFailure(position: Int) {
        val dataList: ArrayList<RecordItemInfo> = adapter.allItemListInfo
        if (dataList.size > position && position >= 0) {
            val info = dataList[position]
            dataList[position] = info.copy(
                playStatus =
                if (info.listScore.isEmpty()) 2 else 5
            )
            adapter.refreshUi(ArrayList(dataList.toList()))
        } else {
            MessageHelper.showToast(" position = $position  size = ${dataList.size}")
        }
    }

    // Passed to each playback call with the status that playback was started for.
    private inner class Callback internal constructor(private val mPlayStatus: Int) :
        CircularMusicProgressBar.OnPlayEndListener {
        override fun onPlayEnd(position: Int) {
        }
    }

    override fun onPause() {
        super.onPause()
        adapter.pauseAllRecordAnimation()
    }

    // The adapter reports a pause on a page, and the presenter receives the whole list to handle
    // stopping the recording.
    override fun onPaused(position: Int) {
        val allItemListInfo = adapter.allItemListInfo
        presenter?.stopRecordClickDone(allItemListInfo, position)
    }

    override fun onResume() {
        try {
            super.onResume()
            adapter.resumeAllRecordAnimation()
        } catch (e: Exception) {

        }
    }

    // Record animations are reset before the base class tears down.
    override fun onDestroy() {
        adapter.resetAllRecordAnimation()
        super.onDestroy()
    }

    // Passes the adapter's current list under "follow_key", with position set to the last index.
    // For 5 pages that is 4; an empty list gives -1. The result comes back through
    // onActivityResult with REQUEST_CODE_FOR_RESULT.
    override fun onMakeSureDoneItemClick() {
        val bundle = Bundle()
        bundle.putString(BOOK_ID, bookIds)
        bundle.putString(QUESTION_ID, questionsId)
        bundle.putStringArrayList(QUESTION_ID_LIST, questionList)
        bundle.putBoolean(HAS_EXPLAIN, hasExplain)
        bundle.putInt("type", ascensionType)
        bundle.putInt("position", adapter.allItemListInfo.size - 1)
        DataPorterHelper.saveToBundle(adapter.allItemListInfo, "follow_key", bundle)
        val intent = Intent(this, FollowAscensionResultActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, REQUEST_CODE_FOR_RESULT)
    }

    // Scrolls to the chosen page, then re-checks the done button and schedules the original
    // recording for that page.
    override fun onKeepPracticeItemClick(position: Int) {
        recycler_view.scrollToPosition(position)
        presenter?.checkDoneItemVisible(position, adapter.allItemListInfo)
        presenter?.startPlayOriginDelay(adapter.allItemListInfo, position)
    }

    // Any result other than RESULT_OK is ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_FOR_RESULT -> {
                // Position is -1 when the result has no extras, and 0 when the extras lack the
                // key. Flag 1 closes this screen; any other flag returns to that page the same way
                // onKeepPracticeItemClick does.
                var position = -1
                val extras = data?.extras
                if (data != null && extras != null) {
                    position = extras.getInt("position", 0)
                }
                var flag = 0
                val extras1 = data?.extras
                if (data != null && extras1 != null) {
                    flag = extras1.getInt("flag", 0)
                }
                if (flag == 1) {
                    finish()
                } else {
                    recycler_view.scrollToPosition(position)
                    presenter?.checkDoneItemVisible(position, adapter.allItemListInfo)
                    presenter?.startPlayOriginDelay(adapter.allItemListInfo, position)
                }
            }
            REQUEST_CODE_FOR_FINISH_SELF -> {
                finish()
            }
        }
    }

    // After the base handling, the page takes the finished status and its first-play flag is
    // cleared.
    override fun playComplete(position: Int, playStatus: Int) {
        super.playComplete(position, playStatus)
        refreshUi(position, playStatus, isFirstPlayOrigin = false)
    }

    // Builds a new QuestionModel for the current book on every call and looks up the parent of the
    // current question.
    override fun getParentQuestions(): Questions? =
        QuestionModel(bookIds).getParentQuestion(questionsId)

    // Tips are shown when the score is below 80 and the user has not dismissed them for this item
    private fun checkBadTipsVisible(questionsId: String, score: Float): Boolean {
        // A dismissed item never shows the tip. Otherwise a score of 79.5 shows the tip, and
        // 80 does not.
        return !(score >= 80) && !checkBadTipsIsShown(questionsId)
    }

    companion object {
        private const val REQUEST_CODE_FOR_RESULT = 1
        private const val REQUEST_CODE_FOR_FINISH_SELF = 2

        /**
         * Extra keys shared between openActivity, handleBundle and onMakeSureDoneItemClick;
         * changing one side without the other loses the value on arrival.
         */
        private const val BOOK_ID: String = "book_id"
        private const val QUESTION_ID: String = "question_id"
        private const val QUESTION_ID_LIST: String = "question_id_list"
        private const val TYPE_FROM: String = "type_from"
        private const val CURRENT_POSITION: String = "current_position"
        private const val HAS_EXPLAIN: String = "has_explain"
        private const val KEY = "bundle_key"
        private const val ASCENSION_TYPE = "ASCENSION_TYPE"
        private const val SHARED_FOLLOW_NAME = "share_follow_name"

        /**
         * Puts only the book, question, type, pattern list and homework detail into the extras, so
         * typeFrom and currentPosition start at 0.
         */
        fun openActivity(
            context: Context,
            bookId: String,
            questionId: String,
            list: ArrayList<PatternItemInfo>, type: Int, homeWorkDetail: HomeWorkDetail?
        ) {
            val intent = Intent(context, FollowAscensionActivity::class.java)
            val bundle = Bundle()
            bundle.putString(BOOK_ID, bookId)
            bundle.putString(QUESTION_ID, questionId)
            bundle.putInt(ASCENSION_TYPE, type)
            DataPorterHelper.saveToBundle(list, KEY, bundle)
            bundle.putParcelable("detail", homeWorkDetail)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
