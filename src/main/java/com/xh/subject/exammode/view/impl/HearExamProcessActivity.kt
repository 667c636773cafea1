/*
 * Runs a timed listening-exam screen. The activity is the View for HearExamProcessPresenter and
 * also the MainController that question fragments call back into. The presenter drives progress
 * through changeQuestion, playItem, showTipDialog and the state controller. EventBus events for
 * finished questions, measurement errors and audio failures lead back to presenter.toNext or to a
 * retry. Dialogs opened through addDialog are tracked so onPause can close them, and going to the
 * background tears the current question down; the next onResume asks the presenter to restart it.
 */
package com.xh.subject.exammode.view.impl

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment

import com.xh.module_base.help.DataPorterHelper
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.service.IMediaPlayer
import com.xh.module_base.util.OnClickHelper
import com.xh.module_base.util.ReportErrorUtil
import com.xh.module_base.util.ScreenLightUtil
import com.xh.module_base.util.UserEventUtil
import com.xh.module_base.widget.SimpleXHDialogListener
import com.xh.subject.R
import com.xh.subject.bean.event.ExamMeasureErrorEvent
import com.xh.subject.bean.event.ExamQuestionDoneEvent
import com.xh.subject.bean.event.QuestionExplainPlayErrorEvent
import com.xh.subject.bean.event.QuestionPlayItemErrorEvent
import com.xh.subject.exammode.contract.HearExamDoWorkContract
import com.xh.subject.exammode.contract.HearExamProcessContract
import com.xh.subject.exammode.presenter.impl.HearExamProcessPresenter
import com.xh.subject.net.bean.Work
import com.xh.subject.widget.MultiStateTipView
import com.xh.subject.widget.dialog.MediaSpeedHelper
import com.xh.tingsd.business.questions.dowork.widget.ISmallQuestionView
import com.xh.tingsd.business.questions.player.MediaPlayerHelper
import com.xh.tingsd.business.questions.player.PlayerItem
import com.xh.tingsd.business.questions.player.PlayerItemWarp
import com.xh.tingsd.commoncore.help.LogHelper
import com.xh.tingsd.commonui.base.BaseUiActivity
import com.xh.tingsd.commonui.popup.SelectPopWindow
import com.xh.tingsd.commonui.widget.report.QuestionReportView
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import com.xh.view.base.ext.addIfAbsent
import com.xh.voicengine.VoiceEngine
import com.xh.voicengine.entity.StartObject
import com.xh.xhcore.common.base.XhBaseApplication

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.Locale
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe

/**
 * Implements both contracts so the presenter and the hosted question fragments talk to the same
 * object; fragments reach the player, the state controller and voice measurement through the
 * MainController methods below.
 */
class HearExamProcessActivity : BaseUiActivity<HearExamProcessContract.View, HearExamProcessPresenter>(),
        HearExamProcessContract.View, HearExamDoWorkContract.MainController {

    companion object {
        const val TAG = "HearExamProcessActivity"
        private const val HEAR_EXAM_SPEED = "HEAR_EXAM_SPEED"
        const val DATA = "configuration"

        /**
         * configuration must be non-null: the !! throws NullPointerException before the intent is
         * built, and initView later reads it back from the intent under the DATA key.
         */
        fun openPage(context: Context, configuration: HearExamProcessContract.AccessConfiguration?) {
            val intent = Intent(context, HearExamProcessActivity::class.java)
            DataPorterHelper.saveToIntent(DATA, configuration!!, intent)
            context.startActivity(intent)
        }
    }

    /**
     * Kept so the timer's completion or error handler can dismiss the dialog that the same timer
     * opened when it was subscribed.
     */
    private var mMeasureErrorDialog: XHAlertDialog? = null

    /**
     * Holds the latest auto-skip timer so onPause can dispose it on its own, without clearing
     * compositeDisposable.
     */
    private var mMeasureErrorTimer: Disposable? = null

    override fun getLayoutResId(): Int
        = R.layout.activity_exam_hear_process

    private var currentSonController: HearExamDoWorkContract.SonController? = null

    /**
     * False until the first onResume, so the initial start can be told apart from a return from
     * the background.
     */
    private var isResumed = false

    override fun initPresenter(): HearExamProcessPresenter {
        return HearExamProcessPresenter()
    }

    /**
     * The speed is read only after presenter.initData because getCurrentSpeed asks the presenter
     * for the task id; an empty Intent is passed when intent is null.
     */
    override fun initView() {
        //create the notification prevent push
        notification()
        //把屏幕设置常亮
        ScreenLightUtil.keepOn(this)
        findViewById<MultiStateTipView>(R.id.iv_tip).setChangeListener(object : MultiStateTipView.StateChangeListener {
            override fun onStateChange(state: Int, text: String) {
                findViewById<TextView>(R.id.tv_tip_info).text = if (TextUtils.isEmpty(text)) "" else text
            }

            // Passes each ended tip-view state back to the presenter, which decides what follows.
            override fun onStateEnd(state: Int) {
                presenter?.processOnStateEnd(state)
            }
        })
        findViewById<QuestionReportView>(R.id.iv_report_error_view).visibility = View.VISIBLE
        addSnakeClickListener(R.id.iv_report_error_view)
        presenter.initData(DataPorterHelper.getFromIntent(DATA, intent ?: Intent()))
        val currentSpeed = getCurrentSpeed()
        UserEventUtil.printEventLog(msg = "初始化倍率播放倍率(${currentSpeed})")
        mediaPlayerHelper.setSpeed(currentSpeed)
    }

    /**
     * create the notification prevent push
     */
    private fun notification() {
        // Failures are only printed, so the exam screen still opens if posting the notification
        // fails.
        try {
            notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification = NotificationCompat.Builder(this)
                    .setContentText("做题进行中,结束后该通知将自动移除")
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setSmallIcon(R.mipmap.icon_launcher)
                    .build()
            // Cancelling and then notifying on the fixed NOTIFICATIONID means repeated calls
            // replace the notification instead of stacking copies.
            notificationManager?.run {
                //移除已经发起的可能存在的通知
                cancel(NOTIFICATIONID)
                notify(NOTIFICATIONID, notification)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onResume() {
        super.onResume()
        presenter?.isStop = false

        // The first resume only sets the flag. Each later resume warns the user, shows the tip
        // container that onPause hid, and asks the presenter to restart the question that onPause
        // tore down.
        if (isResumed) {
            MessageHelper.showLongToast("做题过程中请勿锁屏或切到后台\n会影响做题流程!")
            findViewById<RelativeLayout>(R.id.rl_tip_container).visibility = View.VISIBLE
            presenter?.reStart()
        } else {
            isResumed = true;
        }
    }

    /**
     * Stops everything tied to the current question: tracked dialogs, the auto-skip timer, the tip
     * countdown (state 0 with 0 ms), the voice engine, the child controller and its fragment, and
     * playback.
     */
    override fun onPause() {
        super.onPause()
        presenter?.isStop = true
        UserEventUtil.printEventLog("考试模式-HearExamProcessPresenter", "由于切到后台，停止当前做题界面")
        resetCurrentPage()
        mMeasureErrorTimer?.dispose()
        stateController.changeState(0, 0L)
        VoiceEngine.cancel()
        currentSonController?.abort()
        currentSonController = null
        // Swaps in an empty Fragment instead of removing the old one. commitAllowingStateLoss
        // avoids the IllegalStateException a plain commit throws once the state has been saved.
        supportFragmentManager?.beginTransaction()?.also {
            it.replace(R.id.fl_container, Fragment())
            it.commitAllowingStateLoss()
        }
        mediaPlayerHelper.stopPlayer()
        findViewById<RelativeLayout>(R.id.rl_tip_container).visibility = View.INVISIBLE
    }

    /**
     * Dialogs currently open through addDialog. Each one removes itself when dismissed, and
     * resetCurrentPage closes whatever is left.
     */
    private val allDialog = mutableListOf<Dialog>()
    /**暂存回调看生命周期*/
    private fun addDialog(dialog: Dialog?) {
        // Null dialogs are ignored. setOnDismissListener replaces any dismiss listener the dialog
        // already had.
        dialog?.let {
            allDialog.addIfAbsent(it).also {
                dialog.setOnDismissListener {
                    runCatching { allDialog.remove(dialog) }
                }
            }
        }
    }

    private fun resetCurrentPage() {
        // Each dismiss is wrapped on its own so one failing dialog does not stop the rest, and
        // clear() empties the list even if the loop stopped early.
        runCatching {
            allDialog.forEach { dia ->
                runCatching { if (dia.isShowing) dia.dismiss() }
            }
        }
        allDialog.clear()
    }
    override fun addListener() {
        super<BaseUiActivity>.addListener()
        addSnakeClickListener(R.id.tv_jump, R.id.come_back_iv)
    }

    override fun onViewClick(v: View, viewId: Int) {
        super.onViewClick(v, viewId)
        when (viewId) {
            R.id.come_back_iv -> {
                onBack()
            }
            R.id.tv_jump -> {
                presenter.notifyJump()
            }
            R.id.iv_report_error_view->{
                showMenu()
            }
        }
    }

    /**
     * The callback compares the chosen item with the two list entries, so the order of the adds
     * decides the action: entry 0 opens the speed selector and entry 1 reports the parent
     * question.
     */
    private fun showMenu() {
        val menuList = mutableListOf<SelectPopWindow.Item>().also {
            it.add(SelectPopWindow.Item("播放速率"))
            it.add(SelectPopWindow.Item("题目报错"))
        }
        SelectPopWindow(this, menuList).setCallBack { item ->
            when (item) {
                menuList[0] -> {
                    showPlaySpeedSelector()
                }
                menuList[1] -> {
                    ReportErrorUtil.showDialog(presenter.getParentQuestionId())
                }

            }
        }.setFocusAndOutsideEnable(true).createPopup()
                .showAtAnchorView(findViewById<QuestionReportView>(R.id.iv_report_error_view), 2, 4)
    }

    /**
     * Prefers the speed stored for this task. With a non-blank task id it queries
     * MediaSpeedHelper; with a null or blank id, or if that query yields null, it falls back to
     * the player's current speed.
     */
    private fun getCurrentSpeed() = presenter?.getTaskId().takeIf { !it.isNullOrBlank() }?.run {
        MediaSpeedHelper.queryMediaSpeed(MediaSpeedHelper.Type.HEAR_EXAM_TASK, this)
    } ?: mediaPlayerHelper.getSpeed()

    /**
     * A pick is applied to the player at once and stored under the task id, so the next
     * getCurrentSpeed for this task returns it.
     */
    private fun showPlaySpeedSelector() {
        MediaSpeedHelper.newSpeedSelector(MediaSpeedHelper.Type.HEAR_EXAM_TASK, presenter.getTaskId(), getCurrentSpeed()) {
            mediaPlayerHelper.setSpeed(it)
            //存储当前任务选择速率
            MediaSpeedHelper.storeSelectedSpeed(MediaSpeedHelper.Type.HEAR_EXAM_TASK, presenter.getTaskId(), it)
        }.show(supportFragmentManager)
    }

    /**
     * When isSelf is true the message warns that nothing is saved; otherwise it says finished
     * questions are kept. Only the positive 退出 action finishes the activity.
     */
    private fun onBack() {
        val msg = if (presenter?.isSelf() == true) "自练模式下，将不会保存做题数据。\n确定要退出吗？" else "作业还未完成，已做题目自动保存，但当前界面所做题目将会丢失。\n确定要退出吗？"
        addDialog(TipDialogHelper.show(
                this,
                XHAlertDialog.DialogProperty().also {
                    it.title = "提示"
                    it.positiveLab = "退出"
                    it.content = msg
                },
                object : SimpleXHDialogListener() {
                    override fun onPositiveAction(dialog: Dialog) {
                        super.onPositiveAction(dialog)
                        finish()
                    }
                }
        ))
    }

    override fun setTitle(title: String?) {
        // A null or empty title shows the literal text Undefined.
        findViewById<TextView>(R.id.unit_title_tv).text = if (title.isNullOrEmpty()) "Undefined" else title
    }

    /**
     * Formats as index/size, so 3 and 10 give 3/10. Also clears the sub-question label that
     * onSmallQuestionChange may have shown.
     */
    override fun setQuestionIndex(index: Int, size: Int) {
        findViewById<TextView>(R.id.tv_index).text = String.format(Locale.getDefault(), "%d/%d", index, size)
        findViewById<TextView>(R.id.tv_tip_son_index).visibility = View.GONE
        findViewById<TextView>(R.id.tv_tip_son_index).text = ""
    }

    /**
     * Starts at 1 and is updated by changeQuestion; fragments read it through getCurrentIndex.
     */
    private var mCurrentIndex = 1

    /**
     * A null fragment updates only the index. A fragment that does not implement SonController
     * leaves currentSonController null, so onPause has nothing to abort. This swap uses a plain
     * commit, unlike onPause.
     */
    override fun changeQuestion(index: Int, size: Int, questionFragment: Fragment?) {
        if (findViewById<RelativeLayout>(R.id.rl_tip_container).visibility != View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.rl_tip_container).visibility = View.VISIBLE
        }
        mCurrentIndex = index
        setQuestionIndex(index, size)
        if (questionFragment != null) {
            currentSonController = questionFragment as? HearExamDoWorkContract.SonController
            supportFragmentManager?.beginTransaction()?.also {
                it.replace(R.id.fl_container, questionFragment)
                it.commit()
            }
        }
    }

    /**
     * With isFinish the single button reads 确定 and closes the screen; otherwise it reads 跳过 and
     * moves on through toNext(false).
     */
    override fun showTipDialog(code: Int, msg: String?, isFinish: Boolean) {
        UserEventUtil.printEventLog("考试模式-HearExamProcessPresenter", msg ?: "")
        // 异常信息
        addDialog(TipDialogHelper.showNoNegativeDialog(this, "提示", msg, if (isFinish) "确定" else "跳过", object : SimpleXHDialogListener() {
            override fun onPositiveAction(dialog: Dialog) {
                super.onPositiveAction(dialog)
                if (isFinish) {
                    finish()
                } else {
                    presenter.toNext(false)
                }
            }
        }))
    }

    /**
     * A finished question moves on with toNext(true); the skip and timeout paths in this class
     * pass false.
     */
    @Subscribe
    fun onQuestionDone(mm: ExamQuestionDoneEvent?) {
        presenter?.toNext(true)
    }

    private var notificationManager: NotificationManager? = null
    private val NOTIFICATIONID = 1

    @Subscribe
    fun onMeasureErrorEvent(mm: ExamMeasureErrorEvent) {
        showMeasureErrorDialog(mm.msg)
    }

    /**
     * Resets the tip view to state 0, then starts a 30 s timer whose subscription opens the
     * dialog. If neither button is pressed, completion dismisses the dialog and skips with
     * toNext(false); an error only dismisses it and logs.
     */
    override fun showMeasureErrorDialog(msg: String?) {
        stateController.changeState(0, 0L)
        var disposable = Observable.timer(30, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    XHAlertDialog.DialogProperty().also {
                        it.title = "评测中止"
                        it.content = """
                        抱歉,评测过程中出现错误,具体信息如下:

                        "$msg"

                        点击"重试"将自动尝试重新评测,点击"跳过"将跳过当前题目,直接进入下一道题;(注意:默认30s后自动跳过)
                        """.trimIndent()
                        it.positiveLab = "重试"
                        it.negativeLab = "跳过"
                        TipDialogHelper.show(
                                this,
                                it,
                                object : SimpleXHDialogListener() {
                                    override fun onPositiveAction(dialog: Dialog) {
                                        // The 3000 ms double-click guard keeps two quick taps from
                                        // starting two retries.
                                        if (OnClickHelper.isFastDoubleClick(3000)) {
                                            return
                                        }
                                        // Clearing compositeDisposable disposes the pending timer,
                                        // so the 30 s auto-skip cannot fire after a retry.
                                        compositeDisposable.clear()
                                        presenter?.apply {
                                            // Restarts the tip view in state 5 with a 60000 ms
                                            // budget before the measurement itself is restarted.
                                            stateController.changeState(5, TimeUnit.SECONDS.toMillis(60))
                                            reStartVoiceMeasure()
                                        }
                                        super.onPositiveAction(dialog)
                                    }

                                    override fun onNegativeAction(dialog: Dialog) {
                                        // Disposing the timer here makes the skip happen once,
                                        // from this button, and not again when 30 s pass.
                                        compositeDisposable.clear()
                                        presenter?.toNext(false)
                                        super.onNegativeAction(dialog)
                                    }
                                }).also {
                            addDialog(it)
                            mMeasureErrorDialog = it
                        }
                    }
                }.doOnComplete {
                    mMeasureErrorDialog?.takeIf { it.isShowing }?.run {
                        dismiss()
                    }
                    presenter?.toNext(false)
                }.doOnError {
                    mMeasureErrorDialog?.takeIf { it.isShowing }?.run {
                        dismiss()
                    }
                    LogHelper.e(TAG, it.message)
                }.subscribe()
        // The timer is stored in the composite, which retry, skip and onDestroy clear, and also in
        // mMeasureErrorTimer, which onPause disposes.
        compositeDisposable.add(disposable)
        mMeasureErrorTimer = disposable
    }

    public override fun getCurrentIndex(): Int {
        return mCurrentIndex
    }

    public override fun getMediaPlayerController(): IMediaPlayer {
        return presenter.getMediaPlayerController()
    }

    override fun getChangeStateController(): MultiStateTipView.IChangeStateController {
        return stateController
    }

    /**
     * Updates the tip view and the skip button together. Only state 1 can show tv_jump, and only
     * when the presenter reports isSkipDesc; any other state, or a null presenter, hides it.
     */
    internal val stateController = object : MultiStateTipView.IChangeStateController {
        override fun changeState(state: Int, totalMS: Long) {
            findViewById<MultiStateTipView>(R.id.iv_tip)?.changeState(state, totalMS)
            when (state) {
                1 -> {
                    findViewById<TextView>(R.id.tv_jump).visibility = presenter?.let { if (it.isSkipDesc()) View.VISIBLE else View.GONE }
                            ?: View.GONE
                }
                else -> {
                    findViewById<TextView>(R.id.tv_jump).visibility = View.GONE
                }
            }
        }

    }
    override fun killMySelf() {
        finish()
    }

    override fun startVoiceMeasure(startObject: StartObject) {
        presenter?.startVoiceMeasure(startObject)
    }

    override fun getWorkListByQuestionId(questionId: String): List<Work>? {
        return presenter.getWorkListByQuestionId(questionId)
    }


    @Subscribe
    fun onQuestionPlayItemErrorEvent(playItemErrorEvent: QuestionPlayItemErrorEvent) {
        UserEventUtil.printEventLog(msg = "播放题目音频出错:$playItemErrorEvent")
        XHAlertDialog.DialogProperty().also {
            it.title = "提示"
            it.content = "题目音频出错或音频不存在"
            it.negativeLab = "题目报错"
            it.positiveLab = "跳过此题"
            // 题目报错 opens the report dialog for the failed question and leaves this dialog open;
            // 跳过此题 dismisses it and moves on with toNext(false).
            addDialog(TipDialogHelper.show(
                    this, it, object : XHAlertDialog.DialogActionListener {
                override fun onNegativeAction(dialog: Dialog?) {
                    UserEventUtil.printEventLog("考试模式-HearExamProcessPresenter", "点击题目报错")
                    ReportErrorUtil.showDialog(playItemErrorEvent.question.id)
                }

                override fun onPositiveAction(dialog: Dialog?) {
                    dialog?.dismiss()
                    UserEventUtil.printEventLog("考试模式-HearExamProcessPresenter", "点击跳过此题")
                    presenter?.toNext(false)
                }

                override fun onReportAction(dialog: Dialog?) {
                    dialog?.dismiss()
                }

            }))
        }

    }

    @Subscribe
    fun onQuestionExplainPlayErrorEvent(questionExplainPlayErrorEvent: QuestionExplainPlayErrorEvent) {
        UserEventUtil.printEventLog(msg = "答题说明音频播放出错:$questionExplainPlayErrorEvent")
        // Shows the template's description text in place of the failed explanation audio. 开始做题
        // calls onPlayerEnd on the tip view's player item directly.
        val content = questionExplainPlayErrorEvent.template.description
        addDialog(TipDialogHelper.showNoNegativeDialog(
                this, "做题说明",
                content, "开始做题", object : XHAlertDialog.DialogActionListener {
            override fun onNegativeAction(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onPositiveAction(dialog: Dialog?) {
                dialog?.dismiss()
                UserEventUtil.printEventLog("考试模式-HearExamProcessPresenter", "点击开始做题")
                playerItemMultiStateTipView.onPlayerEnd()
            }

            override fun onReportAction(dialog: Dialog?) {
                dialog?.dismiss()
            }

        }))
    }

    /**
     * Leaving the exam goes through come_back_iv and the confirmation in onBack instead.
     */
    override fun onBackPressed() {
        // back key is ignored while the exam is running
    }

    //题目播放工具
    private val mediaPlayerHelper = MediaPlayerHelper.newNewInstance(XhBaseApplication.mContext)!!

    /**
     * Clears any current item first, then plays the new item wrapped together with the tip view's
     * PlayerItem.
     */
    override fun playItem(item: PlayerItem) {
        UserEventUtil.printEventLog("考试模式-HearExamProcessPresenter", "PlayerHelper 播放：" + item.getPlayerPath())
        mediaPlayerHelper.clearCurrentPlay()
        mediaPlayerHelper.playItemNoPause(PlayerItemWarp(item, playerItemMultiStateTipView))
    }

    /**
     * Lazy because findViewById only works after the layout is set; first used when an item plays
     * or when the explanation dialog's button is pressed.
     */
    private val playerItemMultiStateTipView: PlayerItem by lazy {
        findViewById<MultiStateTipView>(R.id.iv_tip).playerItem
    }

    /**
     * Runs the interface's default stopPlay before clearing and stopping this player.
     */
    override fun stopPlay() {
        super<HearExamDoWorkContract.MainController>.stopPlay()
        UserEventUtil.printEventLog("考试模式-HearExamProcessPresenter", "PlayerHelper stopPlay()")
        mediaPlayerHelper.clearCurrentPlay()
        mediaPlayerHelper.stopPlayer()
    }

    /**
     * While the sub-question is not done, its index label is shown and the tip info reads "...";
     * once isDown is true the label is hidden and the text cleared.
     */
    override fun onSmallQuestionChange(child: ISmallQuestionView) {
        findViewById<TextView>(R.id.tv_tip_son_index).visibility = if (child.isDown) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_tip_son_index).text = child.indexText
        findViewById<TextView>(R.id.tv_tip_info).text = if (child.isDown) "" else "..."
    }

    /**
     * Clears the timers before the measure-error dialog is dismissed, so its completion handler
     * cannot call toNext after destruction. The notification is cancelled here, not in onPause.
     */
    override fun onDestroy() {
        ScreenLightUtil.keepOff(this)
        mediaPlayerHelper.releasePlayer()
        compositeDisposable.clear()
        mMeasureErrorDialog?.takeIf { it.isShowing }?.run {
            dismiss()
        }
        try {
            //remove the prepared notification
            notificationManager?.cancel(NOTIFICATIONID)
        } catch (e: Exception) {
            LogHelper.e(TAG, e.message)
        }
        super.onDestroy()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * In the code shown it holds only the measure-error timers. clear() disposes them and leaves
     * the composite usable for the next timer.
     */
    internal var compositeDisposable: CompositeDisposable = CompositeDisposable()
}
