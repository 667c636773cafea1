/*
 * Shows the exam preparation screen for either a self exam or a homework exam. starSelf and
 * starWork put a config extra and a boolean mode extra, and initView uses that mode to call either
 * initSelf or initWork on the presenter. After that, the presenter drives the screen through
 * callbacks: title, total score, tip, last score, showing the start button, or going to the
 * answering or report screen, which also finishes this activity. The progress dialog is created
 * lazily on first use, and cancelling it cancels the presenter. Both the start button and the
 * retry button of the audio error dialog call presenter.start.
 */
package com.xh.subject.exammode.view.impl

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.xh.module_base.widget.SimpleXHDialogListener
import com.xh.subject.R
import com.xh.subject.contract.HearExamReportSubmitContract
import com.xh.subject.exammode.contract.CommonPrepareContract
import com.xh.subject.exammode.contract.HearExamProcessContract
import com.xh.subject.exammode.create.HearExamItem
import com.xh.subject.exammode.presenter.impl.CommonPreparePresenter
import com.xh.subject.view.impl.HearExamReportSubmitAct
import com.xh.tingsd.commonui.base.BaseUiActivity
import com.xh.tingsd.commonui.dialog.controller.ProgressSysDialog
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

/**
 * 考试准备界面
 */
class HearExamCommonPrepareAct : BaseUiActivity<CommonPrepareContract.View, CommonPreparePresenter>(), CommonPrepareContract.View {

    override fun initPresenter() = CommonPreparePresenter()

    override fun getLayoutResId() = R.layout.activity_hear_exam_common_prepare

    /**
     * Cache for progressController; it is filled on first read and reused after that.
     */
    var viewController: ProgressViewController? = null

    companion object {

        private const val DATA_SELF = "data_self"
        private const val DATA_WORK = "data_work"
        /**
         * Boolean extra key: true selects the self exam path and false the homework path.
         */
        private const val MODEL = "self"

        /**
         * 启动自我考试
         */
        @JvmStatic
        fun starSelf(context: Context, config: CommonPrepareContract.SelfAccessConfiguration) {
            val intent = Intent(context, HearExamCommonPrepareAct::class.java)
            // initView reads this extra back as a Serializable.
            intent.putExtra(DATA_SELF, config)
            intent.putExtra(MODEL, true)
            context.startActivity(intent)
        }

        /**
         * 启动作业考试
         */
        @JvmStatic
        fun starWork(context: Context, config: CommonPrepareContract.WorkAccessConfiguration) {
            val intent = Intent(context, HearExamCommonPrepareAct::class.java)
            // initView reads this extra back as a Parcelable.
            intent.putExtra(DATA_WORK, config)
            intent.putExtra(MODEL, false)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        // If the mode extra is missing, the default true sends the screen down the self exam path.
        val model = intent.getBooleanExtra(MODEL, true)
        if (model) {
            //自我考试
            presenter?.initSelf(intent.getSerializableExtra(DATA_SELF) as? CommonPrepareContract.SelfAccessConfiguration)
        } else {
            //作业考试
            presenter?.initWork(intent.getParcelableExtra<Parcelable>(DATA_WORK) as? CommonPrepareContract.WorkAccessConfiguration)
        }
    }

    override fun addListener() {
        super.addListener()
        // Clicks on these two views arrive in onViewClick with their ids.
        addSnakeClickListener(findViewById(R.id.startTv), findViewById(R.id.backView))
    }

    /**
     * 设置标题
     */
    override fun setTitle(title: String) {
        findViewById<TextView>(R.id.titleTv).setText(title)
    }

    /**
     * 生成成功
     */
    override fun onCreateHearExamItemSuccess(items: List<HearExamItem>, totalScore: Float, self: Boolean) {
        // totalScore is a Float, so 100f is shown as "（共100.0分）".
        findViewById<TextView>(R.id.totalTv).setText("（共" + totalScore + "分）")
    }

    /**
     * 设置提示语
     */
    override fun setTipText(tip: String?) {
        findViewById<TextView>(R.id.numTv).setText(tip)
    }

    /**
     * 生成试卷错误
     */
    override fun onCreateHearExamItemError(msg: String) {
        val property = XHAlertDialog.DialogProperty()
        property.title = "题目异常"
        property.content = msg
        property.negativeLab = "确定"
        // The listener overrides nothing, so both buttons only get the default behaviour of
        // SimpleXHDialogListener.
        property.positiveLab = "已上报"
        TipDialogHelper.show(this, property, object : SimpleXHDialogListener() {})
    }

    override fun setLastSelfScore(score: Float) {
        // Hides the not-yet-tested block and shows the block holding the last score.
        findViewById<LinearLayout>(R.id.nonTest).visibility = View.GONE
        findViewById<LinearLayout>(R.id.doTest).visibility = View.VISIBLE
        try {
            // toInt drops the fraction, so 87.9f is shown as "87".
            findViewById<TextView>(R.id.scoreTv).text = score.toInt().toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 能继续答题
     */
    override fun canNext() {
        // The start control is a LinearLayout and stays hidden until the presenter allows
        // answering.
        findViewById<LinearLayout>(R.id.startTv).visibility = View.VISIBLE
    }

    /**
     * 结束整个页面逻辑
     */
    override fun killSelf(error: String) {
        showToast(error)
        finish()
    }

    /**
     * 跳转到作答界面
     */
    override fun goProcess(configuration: HearExamProcessContract.AccessConfiguration) {
        // Finishing after the launch means going back does not return to this screen.
        HearExamProcessActivity.openPage(this, configuration)
        finish()
    }

    /**
     * 跳转到报告提交界面
     */
    override fun goReport(config: HearExamReportSubmitContract.AccessConfiguration) {
        HearExamReportSubmitAct.open(this, config)
        finish()
    }


    override val progressController: ProgressViewController?
        get() {
        // A dialog is created only once; later reads return the same instance.
        if (null == viewController) {
            viewController = createProgressController()
        }
        return viewController
    }

    private fun createProgressController(): ProgressViewController? {
        return ProgressSysDialog().apply {
            // Cancelling both dismisses the dialog and cancels the presenter's pending work.
            setOnCancel {
                it.dismiss()
                presenter?.cancel()
            }
        }
    }

    override fun showProgressController(msg: String) {
        val controller = progressController
        controller?.showController(supportFragmentManager, msg)
    }

    override fun showAudioError(msg: String) {
        // The positive button is "重试" and runs presenter.start again; the cancel button keeps the
        // default handling.
        TipDialogHelper.showNoTitleDialog(
            this@HearExamCommonPrepareAct,
            msg, "取消", "重试", object : SimpleXHDialogListener() {
                override fun onPositiveAction(dialog: Dialog) {
                    super.onPositiveAction(dialog)
                    presenter?.start()
                }
            })
    }

    override fun onViewClick(v: View, viewId: Int) {
        super.onViewClick(v, viewId)
        // The base handling runs first, and ids other than these two are ignored here.
        if (viewId == R.id.startTv) {
            presenter?.start()
        } else if (viewId == R.id.backView) {
            finish()
        }
    }
}
