/*
 * Runs an oral follow-reading exercise: rows in a RecyclerView let the user play a source clip,
 * record their own reading and see the score the presenter reports back. The activity is the view
 * half of a presenter pair. initView builds the adapter and then asks the presenter to load data.
 * The presenter answers through bindData, addRecyclerHeader, updateFooter and the measure
 * callbacks. Recording state lives in the adapter through its recording flag, lastPosition and
 * wave view, and startRecordPosition and stopRecordPosition pair a start tap with a stop tap.
 * onDestroy stops any running recording before releasing the shared ExoPlayerManager listener.
 */
package com.xh.subject.view.impl

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.xh.library.media.ExoPlayerManager
import com.xh.module_base.base.BaseActivity
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.help.RxClickHelper
import com.xh.module_base.util.AppUtils
import com.xh.module_base.util.BitmapUtil
import com.xh.module_base.util.JsoupUtil
import com.xh.module_base.util.KFileUtil
import com.xh.module_base.util.OnClickHelper
import com.xh.module_base.util.RegexUtil
import com.xh.module_base.util.ReportErrorUtil
import com.xh.module_base.util.ResourceUtil
import com.xh.module_base.util.ScreenLightUtil
import com.xh.module_base.util.SimpleTipDialog
import com.xh.module_base.util.UserEventUtil
import com.xh.module_base.widget.SimpleXHDialogListener
import com.xh.subject.R
import com.xh.subject.bean.FollowReadTipsInfo
import com.xh.subject.contract.OralFollowReadContract
import com.xh.subject.helper.EvaluationTipHelper
import com.xh.subject.model.bean.QuestionRecordComposite
import com.xh.subject.presenter.impl.OralFollowReadPresenter
import com.xh.subject.util.SourceListenStateChecker
import com.xh.subject.view.adapter.OralFollowReadAdapter
import com.xh.subject.widget.CircleProgressPlayView
import com.xh.subject.widget.CircleProgressScorePlayView
import com.xh.subject.widget.OralMenuPopupWindow
import com.xh.subject.widget.dialog.OralFollowReadTipsDialog
import com.xh.subject.widget.dialog.OralFollowReadTranstionDialog
import com.xh.tingsd.commoncore.help.MapKvHelper
import com.xh.tingsd.commoncore.rx.RxFunctions
import com.xh.tingsd.commonui.dialog.controller.ProgressSysDialog
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.voicengine.entity.MeasureResult
import com.xh.xhcore.common.http.strategy.LogUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_oral_follow_read.*

import java.util.ArrayList
import java.util.Locale

/**
 * Besides being the presenter's view, it receives word-lookup touches from the adapter and dismiss
 * callbacks from the word translation dialog it opens.
 */
class OralFollowReadActivity :
    BaseActivity<OralFollowReadContract.IOralFollowReadView, OralFollowReadPresenter>(),
    OralFollowReadContract.IOralFollowReadView, OralFollowReadAdapter.OnWordFindTouchListener,
    OralFollowReadTranstionDialog.OnOralFollowDialogDismissListener {
    /**
     * Created in configRecyclerView, so it is null until initView runs; getAdapterData
     * force-unwraps it and must not be called earlier.
     */
    var followReadAdapter: OralFollowReadAdapter? = null
    /**
     * Built on the first menu tap and reused afterwards, so the menu click listener is attached
     * only once.
     */
    var popupWindow: OralMenuPopupWindow? = null
    /**
     * Lazy, so the progress dialog is built only when first requested. Cancelling it dismisses the
     * dialog, cancels the presenter's pending request and closes the screen.
     */
    private val controller: ProgressViewController by lazy {
        return@lazy ProgressSysDialog().apply {
            onCancel = {
                it.dismiss()
                presenter?.cancelRequest()
                finish()
            }
        }
    }

    /**
     * Replaced on every addRecyclerHeader call; collHeaderView and expandHeaderView do nothing
     * while it is null.
     */
    private var headerView: View? = null
    override fun initPresenter(): OralFollowReadPresenter {
        return OralFollowReadPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_oral_follow_read
    }

    override fun initView() {
        // Paired with keepOff in onDestroy.
        ScreenLightUtil.keepOn(this)
        configRecyclerView()
        // The back icon goes through onBackPressed, so it gets the same presenter handling as the
        // system back key.
        addDisposable(RxClickHelper.click(ivBack, Consumer<Unit> { onBackPressed() }))
        addDisposable(RxClickHelper.click(ivMenu, Consumer<Unit> { showMoreMenu() }))
        addDisposable(RxClickHelper.click(tvWholeListen, Consumer<Unit> {
            presenter?.jumpToWholeListen()
        }))
        // Called last, so the adapter and its listeners exist before data callbacks such as
        // bindData and addRecyclerHeader arrive.
        presenter.initData(intent)
    }

    private fun showMoreMenu() {
        if (popupWindow == null) {
            popupWindow = OralMenuPopupWindow(this, presenter.getMenuData(), null).createPopup()
                    as OralMenuPopupWindow?
            popupWindow?.setMenuClickListener { _, entity, position ->
                presenter.onMenuClick(entity, position)
            }
        }

        // Set on every show, not only on creation, so a reused popup still highlights the
        // presenter's latest selection.
        popupWindow?.setDefaultItem(presenter?.getLastMenuItem())

        popupWindow?.showAtAnchorView(
            ivMenu, 2,
            4, 0, 0
        )
    }

    private fun configRecyclerView() {
        followReadAdapter = OralFollowReadAdapter(ArrayList()).apply {
            this.onWordFindTouchListener = this@OralFollowReadActivity
            // Tapping a row stores it as startRecordPosition, highlights it and collapses the
            // header. It also asks the presenter to delay-scroll to its adapter position, which is
            // the data index plus the header count: index 2 with one header gives 3.
            setOnItemClickListener { _, _, position ->
                startRecordPosition = position
                notifyLastItemChanged(position)
                presenter?.startDelay(position + this.headerLayoutCount)
                collHeaderView()
            }
            onItemChildClickListener = getItemChildClickListener(this)
            // The adapter plays through the same ExoPlayerManager instance that onPause and
            // onDestroy fetch with getInstance.
            exoPlayerManager = ExoPlayerManager.getInstance(this@OralFollowReadActivity)
            bindToRecyclerView(recyclerView)
        }
        recyclerView.layoutManager = LinearLayoutManager(this@OralFollowReadActivity)
        (recyclerView.itemAnimator as DefaultItemAnimator).run {
            // Without change animations, rows do not flash each time notifyLastItemChanged rebinds
            // them during playback or recording.
            supportsChangeAnimations = false
        }
        recyclerView.adapter = followReadAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Rows are recycled while scrolling, but the adapter holds a single wave view. Its
                // tag is compared with lastPosition so the view is shown and its animation
                // restarted only while it still belongs to the recording row; otherwise it is
                // hidden.
                if (followReadAdapter?.recording == true) {
                    if (followReadAdapter?.currentWaveLineView?.tag?.toString() == followReadAdapter?.lastPosition?.toString()) {
                        followReadAdapter?.currentWaveLineView?.let {
                            it.visibility = View.VISIBLE
                            // Posting defers startAnim until after the visibility change has been
                            // applied.
                            it.post {
                                it.startAnim()
                            }
                        }
                    } else {
                        followReadAdapter?.currentWaveLineView?.visibility = View.GONE
                    }
                }

            }
        })
    }

    /**
     * Dispatches taps on a row's child views by id. A tap within 500 ms of the previous one only
     * shows a toast and does nothing else.
     */
    private fun getItemChildClickListener(adapter: OralFollowReadAdapter) =
            BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                if (OnClickHelper.isFastDoubleClick(500)) {
                    MessageHelper.showToast("请勿频繁操作")
                    return@OnItemChildClickListener
                }
                // The two recording branches require this item to be non-null.
                val followReadComposite = adapter.getItem(position)
                when (view.id) {
                    R.id.circle_play_user_view -> {
                        UserEventUtil.customEvent(msg = "播放用户音频")
                        followReadAdapter?.playUserMedia(position, view as CircleProgressScorePlayView)
                    }
                    // Stops any playing audio first, then marks the adapter as recording and
                    // refreshes the previously active row before the presenter starts recording.
                    // startRecordPosition is kept for rePlayOriginAudio.
                    R.id.iv_recorder -> {
                        startRecordPosition = position
                        UserEventUtil.customEvent(msg = "开始录音")
                        followReadAdapter?.exoPlayerManager?.stop()
                        followReadAdapter?.recording = true
                        followReadAdapter?.notifyLastItemChanged()
                        presenter?.startRecord(followReadComposite!!, position)
                    }
                    // Tapping the wave view ends recording. stopRecordPosition is set so
                    // rePlayOriginAudio can check that the same row was started and stopped.
                    R.id.waveLineView -> {
                        stopRecordPosition = position
                        UserEventUtil.customEvent(msg = "停止录音")
                        followReadAdapter?.recording = false
                        followReadAdapter?.notifyLastItemChanged()
                        presenter?.stopRecord(followReadComposite!!, position)
                    }
                    R.id.circle_play_question_view -> {
                        UserEventUtil.customEvent(msg = "播放素材音频")
                        followReadAdapter?.playSourceMedia(position, view as CircleProgressPlayView)
                    }
                }
            }

    /**
     * Only the positive action is overridden here, and it finishes the activity.
     */
    override fun showExitTipDialog() {
        TipDialogHelper.showNoTitleDialog(this, ResourceUtil.getString(
            R.string.work_not_finish_exit_now), ResourceUtil.getString(
            R.string.dialog_cancel),
            ResourceUtil.getString(R.string.dialog_confirm),
            object : SimpleXHDialogListener() {
                override fun onPositiveAction(dialog: Dialog?) {
                    super.onPositiveAction(dialog)
                    UserEventUtil.customEvent(msg = "用户点击了跟读练返回提示框中 退出 按钮")
                    finish()
                }
            }
        )
    }

    /**
     * Shows the error code and message. Exit kills the current activity, and retry submits again
     * through the presenter with the same handleResult callback.
     */
    override fun showSubmitFailDialog(code: Int, msg: String?, handleResult: () -> Unit) {
        val property = XHAlertDialog.DialogProperty()
        property.negativeLab = "退出"
        property.positiveLab = "重试"
        property.title = "提示"
        property.content = String.format(Locale.getDefault(), "错误码:%s \n错误信息:%s", code, msg)
        TipDialogHelper.show(this, property, object : SimpleXHDialogListener() {
            override fun onNegativeAction(dialog: Dialog) {
                super.onNegativeAction(dialog)
                UserEventUtil.printEventLog(
                    msg = "跟读练上交失败，用户点击:退出"
                )
                AppUtils.killCurrentActivity()
            }

            override fun onPositiveAction(dialog: Dialog) {
                super.onPositiveAction(dialog)
                UserEventUtil.printEventLog(
                    msg = "跟读练上交失败，用户点击:重试"
                )
                presenter.submitData(handleResult)
            }
        })
    }

    override fun bindDifficultAndMinScore(difficultType: Boolean?, minScore: Int) {
        // The minimum score text is set even when difficultType is null.
        tvMinScore?.text =  "≥${minScore}分"

        // A null difficultType hides the label image. true shows the sentence label and false
        // shows the word label.
        if (difficultType == null) {
            ivDifficult?.visibility = View.GONE
            return
        }
        ivDifficult?.visibility = View.VISIBLE
        ivDifficult.setImageResource(if (difficultType) R.mipmap.lable_sentence else R.mipmap.lable_tesk_word)
    }

    override fun setWholeListenVisible(isVisible: Boolean) {
        tvWholeListen?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun bindData(data: MutableList<QuestionRecordComposite>, showTranslate: Boolean) {
        // An empty list only triggers a toast; it is still passed to the adapter below, which
        // leaves the list empty.
        if (data.size == 0) {
            MessageHelper.showToast("没有获取到数据，请退出这个页面重新进入试一试")
        }
        // All adapter updates run on the main thread, since bindData may be called from elsewhere.
        RxFunctions.runMainThread {
            LogUtils.d("当前线程是：${Thread.currentThread().name}")
            followReadAdapter?.bookId = presenter.mBookId
            followReadAdapter?.showTranslate = showTranslate
            followReadAdapter?.sourceListenStateChecker = SourceListenStateChecker(presenter.homeWorkDetail?.taskId)
            followReadAdapter?.setNewData(data)
            // The footer is removed before it is inflated again, so repeated bindData calls leave
            // exactly one footer, which updateFooter reads as child 0.
            followReadAdapter?.removeAllFooterView()
            followReadAdapter?.addFooterView(
                LayoutInflater.from(this).inflate(
                    R.layout.item_follow_read_footer,
                    null
                )
            )
            UserEventUtil.customEvent(msg = "跟读练-总的题目数量是-${data.size}")
        }
    }

    override fun updateTranslateVisible(showTranslate: Boolean) {
        followReadAdapter?.showTranslate = showTranslate
    }

    override fun setMinScoreVisible(visible: Boolean) {
        tvMinScore?.visibility = if (visible) View.VISIBLE else View.GONE

        if (visible) {
            // The tip is shown until the user taps it once. The tap stores a persistent flag, so
            // the tip is not shown again on later visits.
            if (!MapKvHelper.haveFlag("is_oral_min_score_tip_shown")) {
                ivMinScoreTip.visibility = View.VISIBLE
                addDisposable(RxClickHelper.click(ivMinScoreTip, Consumer<Unit> {
                    ivMinScoreTip.visibility = View.GONE
                    MapKvHelper.addFlag("is_oral_min_score_tip_shown")
                }))
            }
        } else {
            ivMinScoreTip?.visibility = View.GONE
        }
    }

    /**
     * Force-unwraps the adapter, so this is valid only after initView has run.
     */
    override fun getAdapterData(): MutableList<QuestionRecordComposite> {
        return followReadAdapter!!.data
    }

    override fun updateFooter(avgScore: Int, isPass: Boolean, showTip: Boolean) {
        followReadAdapter?.let {
            // Does nothing until bindData has added the footer.
            if (it.footerLayoutCount > 0) {
                val view = it.footerLayout.getChildAt(0)
                // When passing, the button gets the normal style and opens the test. Otherwise it
                // gets the disabled style and asks the presenter to scroll to a position.
                if (isPass) {
                    view?.findViewById<TextView>(R.id.tv_footer_tip)?.let {
                        // INVISIBLE rather than GONE keeps the tip's space, so the button does not
                        // shift when showTip changes.
                        it.visibility = if (showTip) View.VISIBLE else View.INVISIBLE
                        it.text =
                            String.format(
                                ResourceUtil.getString(R.string.reach_minscore_to_test_now),
                                avgScore
                            )
                        it.setTextColor(ResourceUtil.getColor(R.color.color_brand1))
                    }
                    view?.findViewById<TextView>(R.id.tv_footer_jump)?.let {
                        it.setBackgroundResource(R.drawable.shape_primary_btn_normal)
                        it.setOnClickListener {
                            presenter?.jumpToTest()
                        }
                    }
                } else {
                    view?.findViewById<TextView>(R.id.tv_footer_tip)?.let {
                        it.visibility = if (showTip) View.VISIBLE else View.INVISIBLE
                        // A neutral prompt appears while the average is 0 or some question is
                        // still unread. Otherwise the red message shows the average: for example
                        // avgScore 55 is formatted into the unreached-score text.
                        if (avgScore == 0 || presenter?.checkAllQuestionsRead() == false) {
                            it.text =
                                ResourceUtil.getString(R.string.reach_minscore_to_test)
                            it.setTextColor(ResourceUtil.getColor(R.color.color_text3))
                        } else {
                            it.text =
                                String.format(
                                    ResourceUtil.getString(R.string.unreach_minscore_to_test_now),
                                    avgScore
                                )
                            it.setTextColor(ResourceUtil.getColor(R.color.red_ff483f))
                        }
                    }
                    view?.findViewById<TextView>(R.id.tv_footer_jump)?.let {
                        it.setBackgroundResource(R.drawable.shape_primary_btn_disabled)
                        it.setOnClickListener {
                            presenter?.scrollToPosition()
                        }
                    }
                }
            }
        }
    }

    override fun notifyMeasureError(
        measureErrorCode: Int,
        msg: String?,
        followReadComposite: QuestionRecordComposite?,
        position: Int?
    ) {
        // The error code is mapped to a tip text before the adapter resets the row's recording
        // state.
        SimpleTipDialog.show(EvaluationTipHelper.getEvaluationTipByCode(measureErrorCode), null)
        followReadAdapter?.onMeasureError(followReadComposite, position)
    }

    override fun notifyMeasureSuccess(
        measureResult: MeasureResult?,
        followReadComposite: QuestionRecordComposite?,
        position: Int?
    ) {
        followReadAdapter?.onMeasureSuccess(measureResult, followReadComposite, position)
    }

    override fun showQuestionIllustrate(list: ArrayList<FollowReadTipsInfo>) {
        RxFunctions.runMainThread {
            OralFollowReadTipsDialog.newInstance(list).show(supportFragmentManager)
        }
    }

    override fun showReportErrorDialog(parentQuestionId: String?) {
        ReportErrorUtil.showDialog(parentQuestionId)
    }

    /**
     * The shared player is paused and the progress bars reset before super.onPause; the record
     * animations are paused after it. onResume resumes them.
     */
    override fun onPause() {
        ExoPlayerManager.getInstance(this).pause()

        //退到后台 重置进度条
        followReadAdapter?.resetProgressWhenOnPause()
        super.onPause()
        followReadAdapter?.pauseAllRecordAnimation()
    }

    override fun onResume() {
        try {
            super.onResume()
            followReadAdapter?.resumeAllRecordAnimation()
        }catch (e: Exception){}
    }

    /**
     * Back is not finished here; the presenter decides, for example by calling showExitTipDialog.
     */
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun onDestroy() {
        followReadAdapter?.resetAllRecordAnimation()
        ScreenLightUtil.keepOff(this)
        followReadAdapter?.let {
            // A recording still running is stopped with a null item and position, so the
            // presenter's stopRecord must accept nulls.
            if (it.recording) {
                it.recording = false
                it.notifyLastItemChanged()
                presenter?.stopRecord(null, null)
            }
            ExoPlayerManager.getInstance(this).stop()
            // getInstance returns the same manager the adapter used, so its listener is removed
            // explicitly to stop callbacks into this destroyed screen.
            ExoPlayerManager.getInstance(this).removeListener(it.playEventListener)
        }

        super.onDestroy()
    }

    override fun onWordFind(word: String) {
        presenter?.onWordFind(word)
    }

    /**
     * 跳转到当前的位置
     */
    override fun scrollToPosition(position: Int) {
        // position is a data index. The header count is added before scrolling, and offset 0 puts
        // the row at the top.
        followReadAdapter?.notifyLastItemChanged(position)
        (recyclerView.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(position + (followReadAdapter?.headerLayoutCount ?: 0), 0)
        collHeaderView()
    }

    override fun wordTranstionInfoLoadSuccess(info: WordDetailDTO, word: String, isEmpty: Boolean) {
        // The activity registers as listener so that closing the dialog clears the word selected
        // in the adapter.
        OralFollowReadTranstionDialog.newInstance(info, word, isEmpty).apply {
            listener = this@OralFollowReadActivity
        }.show(supportFragmentManager)
    }

    override fun onOralFollDialogDismiss() {
        followReadAdapter?.selectWordText?.cleanSelectWord()
    }

    /**
     * Unlike scrollToPosition, no header count is added here, because startDelay already received
     * an adapter position.
     */
    override fun delaySuccess(position: Int) {
        (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }


    /**
     * The defaults -2 and -1 differ, so rePlayOriginAudio does nothing until a start and a stop
     * have been recorded on the same row.
     */
    private var stopRecordPosition: Int = -2
    private var startRecordPosition: Int = -1
    /**
     * Replays the source audio only when recording stopped on the row where it started. Both
     * positions are then reset to their differing defaults, so each start and stop pair replays at
     * most once.
     */
    override fun rePlayOriginAudio() {
        //判断 startRecordPosition 和 stopRecordPositon 是否相等
        if (startRecordPosition == stopRecordPosition) {
            followReadAdapter?.replayOriginAudio(startRecordPosition)
            startRecordPosition = -1
            stopRecordPosition = -2
        }

    }


    /**
     * 添加Header
     */
    override fun addRecyclerHeader(
        content: String,
        fullPath: String,
        originContent: String,
        id: String
    ) {
        // Replaces any existing header on the main thread. The expanded text and the collapsed bar
        // get the same content, and the expanded text is hidden when content is blank.
        RxFunctions.runMainThread {
            UserEventUtil.customEvent(msg = "跟读练-开始添加头部  content = $content  path = $fullPath")
            headerView = LayoutInflater.from(this).inflate(R.layout.activity_oral_follow_read_header, null)
            headerView!!.apply {
                findViewById<TextView>(com.xh.subject.R.id.tv_item_header_content)?.let {
                    it.text = content
                }
                findViewById<TextView>(com.xh.subject.R.id.tv_header_coll)?.let {
                    it.text = content
                }
                findViewById<TextView>(R.id.tv_item_header_content)?.let {
                    it.visibility = if (content.isBlank()) View.GONE else View.VISIBLE
                }
                // The image source is taken from the HTML in originContent, not from the plain
                // content.
                val imgSrc = JsoupUtil.getImgSrc(originContent)
                initHeaderImage(imgSrc, findViewById(R.id.iv_item_header))
                initHeaderAudio(findViewById(com.xh.subject.R.id.iv_item_header_origin), fullPath, id)
            }
            followReadAdapter?.removeAllHeaderView()
            followReadAdapter?.addHeaderView(headerView!!)
            expandHeaderView()
            // Tapping the expanded header asks the presenter to delay-scroll to position 0.
            headerView!!.findViewById<ConstraintLayout>(R.id.cons_expanded)!!.setOnClickListener {
                presenter?.startDelay(0)
            }
            // Tapping the collapsed bar clears the row highlight with -1, expands the header and
            // scrolls back to the top.
            headerView!!.findViewById<LinearLayout>(com.xh.subject.R.id.cons_header_coll)!!.setOnClickListener {
                followReadAdapter?.notifyLastItemChanged(-1)
                expandHeaderView()
                presenter?.startDelay(0)
            }
        }
    }

    override fun getProgressController() = controller

    override fun showProgressViewController(msg: String) {
        controller.showController(supportFragmentManager, msg)
    }

    /**
     * Auto-play is driven by the adapter's notifyChange, not by this activity.
     */
    override fun startAutoPlay() {
        followReadAdapter?.notifyChange()
    }

    override fun showAudioDownLoadFailureMsg(msg: String) {
        // Cancel closes the screen; retry dismisses the dialog and reloads everything by calling
        // initData with the same intent.
        TipDialogHelper.showNoTitleDialog(this, msg, "取消", "重试", object :XHAlertDialog.DialogActionListener{
            override fun onNegativeAction(dialog: Dialog?) {
                dialog?.dismiss()
                finish()
            }

            override fun onPositiveAction(dialog: Dialog?) {
                dialog?.dismiss()
                presenter.initData(intent)
            }

            override fun onReportAction(dialog: Dialog?) {

            }
        })

    }

    /**
     * A URL is loaded directly. Anything else is treated as base64 image data, and the view is
     * hidden when it does not decode.
     */
    private fun initHeaderImage(imgSrc: String, ivImage: ImageView) {
        if (RegexUtil.isURL(imgSrc)) {
            ivImage.visibility = View.VISIBLE
            Glide.with(this)
                .load(imgSrc)
                .asBitmap()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(ivImage)
        } else {
            val byteArray = BitmapUtil.base64ToByteArray(imgSrc)
            ivImage.visibility = if (byteArray != null) View.VISIBLE else View.GONE
            byteArray?.run {
                Glide.with(this@OralFollowReadActivity)
                    .load(this)
                    .asBitmap()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(ivImage)
            }
        }
    }

    private fun initHeaderAudio(
        ivImage: CircleProgressPlayView,
        fullPath: String,
        q_source: String
    ) {
        // The audio button is hidden when the path is blank or the file is not available.
        if (fullPath.isBlank() || !KFileUtil.isFileAvailable(fullPath)) {
            ivImage.visibility = View.GONE
        } else {
            ivImage.visibility = View.VISIBLE
            ivImage.setOnClickListener {
                // A tap within 1000 ms of the previous one only shows a toast.
                if (OnClickHelper.isFastDoubleClick(1000)) {
                    MessageHelper.showToast("请勿频繁操作")
                } else {
                    followReadAdapter?.playSourceContentMedia(ivImage, fullPath)
                }
            }
            // Auto-play the header audio only the first time this source is shown
            if (!MapKvHelper.contains(q_source)) {
                // The flag is stored before playing, so this source is not auto-played again even
                // if this playback fails.
                MapKvHelper.addFlag(q_source)
                followReadAdapter?.playSourceContentMedia(ivImage, fullPath)
            }
        }
    }

    /**
     * The collapsed bar and the expanded block are always toggled together, so only one of them is
     * visible.
     */
    private fun collHeaderView() {
        headerView?.findViewById<LinearLayout>(R.id.cons_header_coll)?.visibility = View.VISIBLE
        headerView?.findViewById<ConstraintLayout>(R.id.cons_expanded)?.visibility = View.GONE
    }

    private fun expandHeaderView() {
        headerView?.findViewById<ConstraintLayout>(R.id.cons_expanded)?.visibility = View.VISIBLE
        headerView?.findViewById<LinearLayout>(R.id.cons_header_coll)?.visibility = View.GONE
    }
}
