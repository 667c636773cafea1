/*
 * A fragment that lists a homework's question pattern items before a test starts. The homework
 * detail travels in the arguments bundle, is loaded to the presenter after the RecyclerView is set
 * up, and the presenter's answer arrives through the view methods at the bottom: a list for the
 * adapter, or one of two "no data" cases that toast and close the host activity. The close and
 * start buttons both ignore rapid repeat taps; start only forwards to whatever listener the host
 * has set.
 */
package com.xh.subject.view.impl

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.module_base.base.BaseFragment
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.MessageHelper
import com.xh.subject.R
import com.xh.subject.contract.ContentPreviewContract
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.presenter.impl.ContentPreviewPresenter
import com.xh.subject.view.adapter.ContentPreviewAdapter
import com.xh.tingsd.business.questions.utils.OnClickHelper
import com.xh.tingsd.commoncore.ext.toast

class ContentPreviewFragment : BaseFragment<ContentPreviewContract.View, ContentPreviewPresenter>(), ContentPreviewContract.View {

    /**
     * Assigned in onAttach; the lazy adapter reads it, so the adapter must not be touched before
     * the fragment is attached.
     */
    private lateinit var mContext: Context

    private var homeWorkDetail: HomeWorkDetail? = null

    /**
     * 倒计时接口
     */
    var listener: OnStartCountDownClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    companion object {
        private const val HOME_WORK_DETAIL = "HOME_WORK_DETAIL"

        /**
         * A null detail is stored as is, read back as null by getBundleData and handed to the
         * presenter unchanged.
         */
        fun newInstance(homeWorkDetail: HomeWorkDetail?): ContentPreviewFragment {
            val fragment = ContentPreviewFragment()
            val bundle = Bundle()
            bundle.putParcelable(HOME_WORK_DETAIL, homeWorkDetail)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initPresenter(): ContentPreviewPresenter = ContentPreviewPresenter()

    /**
     * Built on first access, which here is initRecyclerView, by then mContext is set.
     */
    private val adapter: ContentPreviewAdapter by lazy {
        ContentPreviewAdapter(mContext)
    }

    override fun getBundleData() {
        arguments?.run {
            homeWorkDetail = getParcelable(HOME_WORK_DETAIL)
        }
    }

    override fun layoutId(): Int = R.layout.fragment_content_preview

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()

        // The presenter replies through questionListInfoLoadSuccess, showNoHomeWorkMsg or
        // showNoQuestionMsgInfo below.
        presenter?.loadQuestionListInfo(homeWorkDetail)
    }

    private fun initRecyclerView() {
        // view!! throws if there is no view yet; this is only called from onViewCreated, where it
        // exists.
        view!!.findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(mContext)
            // The qualifier is needed because inside run a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@ContentPreviewFragment.adapter
        }
    }

    override fun initView() {

    }

    override fun addListener() {
        super.addListener()

        // Like initRecyclerView, this needs the fragment's view to exist when addListener runs, or
        // view!! throws.
        view!!.findViewById<FrameLayout>(R.id.frame_close).setOnClickListener {
            if (OnClickHelper.isFastDoubleClick()) {
                "请勿频繁点击".toast()
            } else{
                finishSelfPage()
            }
        }

        view!!.findViewById<TextView>(R.id.tv_start_test).setOnClickListener {
            if (OnClickHelper.isFastDoubleClick()) {
                "请勿频繁点击".toast()
            } else {
                // With no listener set, a valid tap does nothing.
                listener?.onStartCountDownClick()
            }
        }
    }

    override fun showNoHomeWorkMsg() {
        MessageHelper.showToast("没有作业相关的数据")
        finishSelfPage()
    }

    override fun showNoQuestionMsgInfo() {
        MessageHelper.showToast("没有获取到高阶模式相关的数据")
        finishSelfPage()
    }

    override fun questionListInfoLoadSuccess(list: ArrayList<PatternItemInfo>) {
        adapter.setNewData(list)
    }

    private fun finishSelfPage() {
        // Closes the whole host activity rather than only removing this fragment.
        requireActivity().finish()
    }

    interface OnStartCountDownClickListener {
        fun onStartCountDownClick()
    }

}
