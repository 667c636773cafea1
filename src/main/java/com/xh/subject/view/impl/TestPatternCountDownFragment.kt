/*
 * Shows a countdown screen before a reading, dialogue or recitation task. It unpacks a
 * HomeWorkDetail from its arguments, labels the mode and asks TestPatternCountDownPresenter to
 * load questions. The presenter reports back through the ITestPatternCountDownView callbacks,
 * which update the countdown text, show a progress or retry dialog, and pass completion on to the
 * host through listener.
 */
package com.xh.subject.view.impl

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.xh.module_base.base.BaseFragment
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.subject.R
import com.xh.subject.presenter.impl.TestPatternCountDownPresenter
import com.xh.subject.view.ITestPatternCountDownView
import com.xh.tingsd.commonui.dialog.controller.ProgressSysDialog
import com.xh.tingsd.commonui.dialog.controller.ProgressViewController
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

/**
 * <br/>包名：com.xh.subject.view.impl
 * <br/>描述：朗读、对话和背诵模式开始之前的倒计时界面
 * <br/>
 */
class TestPatternCountDownFragment : BaseFragment<ITestPatternCountDownView, TestPatternCountDownPresenter>(), ITestPatternCountDownView {

    /**
     * Stays null when no detail was passed, and every use below tolerates that.
     */
    private var homeWorkDetail: HomeWorkDetail? = null

    companion object {
        private const val HOME_WORK_DETAIL = "HOME_WORK_DETAIL"
        /**
         * A null detail is stored as-is, so getBundleData later reads null and the label falls
         * back to reading mode.
         */
        fun newInstance(detail: HomeWorkDetail?): TestPatternCountDownFragment {
            val testPatternCountDownFragment = TestPatternCountDownFragment()
            val args = Bundle()
            args.putParcelable(HOME_WORK_DETAIL ,detail)
            testPatternCountDownFragment.arguments = args
            return testPatternCountDownFragment
        }

    }

    override fun getBundleData() {
        homeWorkDetail = arguments?.getParcelable(HOME_WORK_DETAIL)
    }

    override fun initPresenter(): TestPatternCountDownPresenter {
        return TestPatternCountDownPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_test_pattern_count_down
    }

    override fun initView() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Role play is tested before recite set, so a detail with both flags true shows the
        // dialogue label. A detail with neither flag, or no detail at all, shows the reading
        // label.
        requireView().findViewById<TextView>(R.id.tv_count_down_mode).text = if (homeWorkDetail == null) "朗读模式" else {
            if (homeWorkDetail?.isRolePlay == true) "对话模式" else {
                if (homeWorkDetail?.isReciteSet == true) "背诵模式" else "朗读模式"
            }
        }
        // The retry dialog repeats this exact call with the same detail.
        presenter?.startLoadQuestions(homeWorkDetail)
    }

    override fun onTimeCountDown(time: String) {
        requireView().findViewById<TextView>(R.id.tv_count_down_value).text = time
    }

    override fun onCountDownComplete() {
        listener?.onCountDownComplete()
    }

    /**
     * Built on first access from getProgressController or showProgressViewController and reused
     * after that. Cancelling it dismisses the dialog and closes the whole host activity, not just
     * this fragment.
     */
    private val controller: ProgressViewController by lazy {
        ProgressSysDialog().also {
            it.setOnCancel { dialog ->
                dialog.dismiss()
                finishSelfPage()
            }
        }
    }

    override fun getProgressController(): ProgressViewController? {
        return controller
    }

    override fun showProgressViewController(msg: String) {
        controller.showController(childFragmentManager, msg)
    }

    override fun showDownFailureDialog(msg: String) {
        TipDialogHelper.showNoTitleDialog(requireActivity(), msg, "取消", "重试",
                object : XHAlertDialog.DialogActionListener{
                    override fun onPositiveAction(dialog: Dialog?) {
                        dialog?.dismiss()
                        // Retry reloads with the unchanged detail, so a repeated failure can show
                        // this dialog again.
                        presenter?.startLoadQuestions(homeWorkDetail)
                    }

                    override fun onNegativeAction(dialog: Dialog?) {
                        dialog?.dismiss()
                        finishSelfPage()
                    }

                    override fun onReportAction(dialog: Dialog?) {
                    }
                })
    }

    /**
     * Does nothing once the fragment is detached and activity is null.
     */
    internal fun finishSelfPage() {
        activity?.finish()
    }

    /**
     * Set by the host; while it is null, countdown completion is silently dropped.
     */
    var listener: OnCountDownCompleteListener? = null

    interface OnCountDownCompleteListener {
        fun onCountDownComplete()
    }
}
