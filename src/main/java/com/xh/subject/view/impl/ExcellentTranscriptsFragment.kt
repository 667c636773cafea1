/*
 * A fragment that shows a finished homework's result screen: an average score header that fades as
 * the app bar collapses, a background style for the score band, and a list of evaluation details.
 * newInstance packs the homework detail, score and evaluated works into the arguments, and
 * getBundleData reads them back under the same keys. onViewCreated wires the app bar, list and
 * click targets, then hands the restored data to the presenter, and the IExcellentTranscriptsFView
 * overrides fill the header, images and list. Word taps go from the adapter to the presenter, then
 * to a translation dialog whose dismissal clears the selection, while the shared media player
 * follows the fragment lifecycle.
 */
package com.xh.subject.view.impl

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.xh.module_base.base.BaseFragment
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.DataPorterHelper
import com.xh.module_base.help.MessageHelper
import com.xh.module_base.util.OnClickHelper
import com.xh.module_bookshelf.common.Params
import com.xh.subject.R
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.net.bean.Work
import com.xh.subject.presenter.impl.ExcellentTranscriptsFPresenter
import com.xh.subject.view.IExcellentTranscriptsFView
import com.xh.subject.view.adapter.TranscriptsEvalDetailAdapter
import com.xh.subject.widget.AppBarStateChangeListener
import com.xh.subject.widget.dialog.OralFollowReadTranstionDialog
import com.xh.subject.widget.dialog.TranscriptSummaryDialog
import com.xh.tingsd.business.questions.player.MediaPlayerHelper
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO

class ExcellentTranscriptsFragment : BaseFragment<IExcellentTranscriptsFView,
        ExcellentTranscriptsFPresenter>(), IExcellentTranscriptsFView,
        TranscriptsEvalDetailAdapter.OnViewItemClickListener,
        OralFollowReadTranstionDialog.OnOralFollowDialogDismissListener {

    /**
     * Assigned in onAttach, so the lazy layout manager and evaluation adapter, which read it, must
     * not be touched before the fragment is attached.
     */
    private lateinit var mContext: Context
    private var homeWorkDetail: HomeWorkDetail? = null
    /** Homework score */
    private var score = 0
    /** Evaluated works */
    private var list = arrayListOf<Work>()

    private val layoutManager: VirtualLayoutManager by lazy {
        VirtualLayoutManager(mContext)
    }
    private val adapter: DelegateAdapter by lazy {
        DelegateAdapter(layoutManager, false)
    }
    /** Evaluation detail adapter */
    private val evalDetailAdapter: TranscriptsEvalDetailAdapter by lazy {
        // Registering the fragment as listener routes word taps in the list to onWordFind.
        val adapter = TranscriptsEvalDetailAdapter(mContext , 2)
        adapter.listener = this@ExcellentTranscriptsFragment
        adapter
    }
    private val appBarChangeListener: AppBarChangeListener by lazy {
        AppBarChangeListener()
    }

    companion object {
        private const val TAGS = "ExcellentTranscriptsFragment"
        private const val work_key = "excellent_work_key"
        /**
         * The work list goes through DataPorterHelper under work_key rather than straight into the
         * bundle, and getBundleData must read the score, detail and list back under these same
         * keys.
         */
        fun newInstance(homeWorkDetail: HomeWorkDetail?, list : ArrayList<Work>, score: Int) : ExcellentTranscriptsFragment {
            val fragment = ExcellentTranscriptsFragment()
            val bundle = Bundle()
            bundle.putParcelable(Params.homeworkDetail , homeWorkDetail)
            bundle.putInt("score" , score)
            DataPorterHelper.saveToBundle(list , work_key , bundle)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDestroy() {
        // Releases the shared player before the superclass teardown, so audio started from this
        // screen does not outlive it.
        MediaPlayerHelper.newInstance(mContext)?.releasePlayer()
        super.onDestroy()
    }

    override fun getBundleData() {
        arguments?.let {
            score = it.getInt("score" , 0)
            homeWorkDetail = it.getParcelable(Params.homeworkDetail)
            val list = DataPorterHelper.getFromBundle<Any>(work_key , it)
            // If the helper returns null, the list falls back to an empty one, so the presenter is
            // never handed a null list.
            this.list = list as ArrayList<Work>? ?: arrayListOf()
        }
    }

    override fun initView() {}

    override fun initPresenter(): ExcellentTranscriptsFPresenter = ExcellentTranscriptsFPresenter()

    override fun layoutId(): Int = R.layout.activity_transcripts_done

    /**
     * The app bar, recycler adapter and click listeners are set up before the presenter builds
     * anything, so the view callbacks find their views and the adapter ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
        initAppbarLayout(appBarLayout)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        initRecyclerView(recyclerView)

        initListener()
        presenter?.buildHeaderAndBottomUi(homeWorkDetail , score)
        presenter?.buildRecyclerView(homeWorkDetail , score , list)
    }

    private fun initAppbarLayout(appBarLayout: AppBarLayout) {
        // The toolbar and the fading offset listener are attached only when the host is
        // ExcellentTranscriptsActivity; under any other host the header never fades.
        if (mContext is ExcellentTranscriptsActivity) {
            (mContext as ExcellentTranscriptsActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
            appBarLayout.addOnOffsetChangedListener(appBarChangeListener)
        }
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = layoutManager
        val recycledViewPool = RecyclerView.RecycledViewPool()
        // Caps the shared pool per view type: types 1 and 3 keep one spare holder each, type 2
        // keeps four.
        recycledViewPool.setMaxRecycledViews(1, 1)
        recycledViewPool.setMaxRecycledViews(2, 4)
        recycledViewPool.setMaxRecycledViews(3, 1)
        recyclerView.setRecycledViewPool(recycledViewPool)
        recyclerView.adapter = adapter
        val adapters = ArrayList<DelegateAdapter.Adapter<*>>()
        adapters.add(evalDetailAdapter)
        // The delegate adapter holds a single sub-adapter, so every row comes from
        // evalDetailAdapter.
        adapter.setAdapters(adapters)
    }

    private fun initListener() {
        requireView().findViewById<FrameLayout>(R.id.frame_back).setOnClickListener(OnViewClickListener())
        requireView().findViewById<FrameLayout>(R.id.frame_tips).setOnClickListener(OnViewClickListener())
    }

    private fun showTranscriptsTipsDialog() {
        val dialog = TranscriptSummaryDialog.newInstance()
        dialog.show(childFragmentManager , TAGS)
    }

    override fun refreshHeaderScoreUi(averageScore: String) {
        // The collapsed-bar label shows the value as given, while the header label gets a suffix
        // character appended after it.
        requireView().findViewById<TextView>(R.id.tv_transcripts_avg_score).text = averageScore
        requireView().findViewById<TextView>(R.id.tv_header_score).text = StringBuffer().append(averageScore).append("\u5206").toString()
    }

    /**
     * Each of the four header styles swaps the same three drawables: the collapsing toolbar scrim,
     * the large score image and the bottom image, so all four must stay in step when resources
     * change.
     */
    override fun showHeaderPerfectUi() {
        val collapsingToolbarLayout = requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar)
        collapsingToolbarLayout.contentScrim = ContextCompat.getDrawable(mContext, R.mipmap.bg_transcript_perfect_top)
        requireView().findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_perfect_big)
        requireView().findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_perfect_down)
    }

    override fun showHeaderGreatUi() {
        val collapsingToolbarLayout = requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar)
        collapsingToolbarLayout.contentScrim = ContextCompat.getDrawable(mContext, R.mipmap.bg_transcript_great_top)
        requireView().findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_great_big)
        requireView().findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_great_down)
    }

    override fun showHeaderGoodUi() {
        val collapsingToolbarLayout = requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar)
        collapsingToolbarLayout.contentScrim = ContextCompat.getDrawable(mContext, R.mipmap.bg_transcript_good_top)
        requireView().findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_good_big)
        requireView().findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_good_down)
    }

    override fun showHeaderBadUi() {
        val collapsingToolbarLayout = requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_tool_bar)
        collapsingToolbarLayout.contentScrim = ContextCompat.getDrawable(mContext, R.mipmap.bg_transcript_bad_top)
        requireView().findViewById<ImageView>(R.id.iv_score_image).setImageResource(R.mipmap.bg_transcript_bad_big)
        requireView().findViewById<ImageView>(R.id.iv_trans_bottom).setImageResource(R.mipmap.bg_transcript_bad_down)
    }

    override fun showNoHomeWorkDetailInfoMsg() {
        MessageHelper.showToast("\u6ca1\u6709\u4f5c\u4e1a\u76f8\u5173\u7684\u4fe1\u606f")
    }

    override fun showHeaderDifficultWordUi() {
        // The difficult-word and difficult-sentence variants share this one TextView and differ
        // only in the label text.
        requireView().findViewById<TextView>(R.id.tv_transcripts_difficult).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_transcripts_difficult).text = "\u96be\u8bcd"
    }

    override fun showHeaderDifficultSentenceUi() {
        requireView().findViewById<TextView>(R.id.tv_transcripts_difficult).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_transcripts_difficult).text = "\u96be\u53e5"
    }

    override fun refreshEvaluationDetailUi(list: java.util.ArrayList<PatternItemInfo>) {
        // Hands the built rows to the adapter, which owns how they are displayed.
        evalDetailAdapter.refreshUi(list)
    }

    override fun refreshEvaluationOralWord(isOralWord: Boolean) {
        // Passes the presenter's flag to the adapter without changes.
        evalDetailAdapter.initOralWord(isOralWord)
    }

    override fun finishSelfPate() {
        // Closes the host only when it is ExcellentTranscriptsActivity; otherwise the back tap
        // does nothing.
        if (mContext is ExcellentTranscriptsActivity) {
            (mContext as ExcellentTranscriptsActivity).finish()
        }
    }


    override fun showNoSupportTaskTypeMsg() {
        MessageHelper.showToast("\u4e0d\u652f\u6301\u7684\u4efb\u52a1\u7c7b\u578b")
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback while the screen is hidden, and onResume restarts it through the same
        // helper.
        MediaPlayerHelper.newInstance(mContext)?.pausePlayer()
    }

    override fun onResume() {
        super.onResume()
        MediaPlayerHelper.newInstance(mContext)?.restartPlayer()
    }

    override fun stopPlayer() {
        MediaPlayerHelper.newInstance(mContext)?.stopPlayer()
    }

    override fun onWordFind(word: String) {
        // Forwards the tapped word to the presenter, which looks up its translation.
        presenter?.onWordFind(word)
    }

    override fun wordTranstionInfoLoadSuccess(info: WordDetailDTO, word: String, isEmpty: Boolean) {
        // The isEmpty flag from the lookup goes to the dialog, and setting the listener to this
        // makes its dismissal call onOralFollDialogDismiss.
        val dialog = OralFollowReadTranstionDialog.newInstance(info, word, isEmpty)
        dialog.listener = this
        dialog.show(childFragmentManager)
    }

    override fun onOralFollDialogDismiss() {
        // Removes the word highlight once the translation dialog closes, and does nothing when the
        // adapter has no selected word text.
        evalDetailAdapter.selectWordText?.cleanSelectWord()
    }

    /** Click handling */
    private inner class OnViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // When the helper reports a repeat tap inside the 1000 ms window, only a toast is
            // shown and the tap is not handled.
            if (OnClickHelper.isFastDoubleClick(1000)) {
                MessageHelper.showToast("\u8bf7\u52ff\u9891\u7e41\u64cd\u4f5c")
            } else {
                when(v?.id) {
                    R.id.frame_back -> finishSelfPate()
                    R.id.frame_tips -> showTranscriptsTipsDialog()
                }
            }
        }
    }

    /** Listens to AppBarLayout scrolling */
    private inner class AppBarChangeListener : AppBarStateChangeListener() {
        override fun onOffsetChanged(distance: Int, totalRange: Int) {
            // The ratio is how far the bar has moved out of its full range: distance 150 with
            // totalRange 300 gives 0.5, so the header score shows at alpha 0.5 and the bottom
            // image at 1 - 0.5 = 0.5; at distance 0 the score is hidden and the bottom image fully
            // opaque.
            val ratio = distance.toFloat() / totalRange
            requireView().findViewById<TextView>(R.id.tv_header_score)?.alpha = ratio
            requireView().findViewById<ImageView>(R.id.iv_trans_bottom)?.alpha = 1 - ratio
        }

        /**
         * State changes are ignored; only the continuous offset drives the fade.
         */
        override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateChangeListener.State?) {}
    }
}
