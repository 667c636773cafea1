/*
 * Shows a list of recorded question items in a RecyclerView and plays their recordings, handing
 * list handling and play state to LocalReportTabPresenter. The list arrives through the arguments
 * built by newInstance, is read in getBundleData, and goes to the presenter once the view exists.
 * The view-interface overrides then refresh the adapter or show a toast. Item clicks from
 * LocalReportTabAdapter go to the presenter first, and playback only starts through
 * startPlayAudio. The isPrepared and isLazyLoaded flags gate lazyLoad so that playback is stopped
 * when the page becomes visible again.
 */
package com.xh.subject.view.impl

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.module_base.help.DataPorterHelper
import com.xh.module_base.help.MessageHelper
import com.xh.subject.R
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.presenter.impl.LocalReportTabPresenter
import com.xh.subject.view.ILocalReportTabView
import com.xh.subject.view.adapter.LocalReportTabAdapter

class LocalReportTabFragment :
    BaseMediaFragment<ILocalReportTabView, LocalReportTabPresenter>(), ILocalReportTabView,
    LocalReportTabAdapter.OnViewItemClickListener {
    /**
     * True from onActivityCreated until onDestroyView; lazyLoad does nothing useful unless this is
     * set.
     */
    private var isPrepared = false
    /**
     * Set after the first lazy load for the current view and cleared in onDestroyView, so a
     * rebuilt view takes the first-load path again.
     */
    private var isLazyLoaded = false

    //题目数据集合
    private var list = arrayListOf<PatternItemInfo>()

    /**
     * Defaults to -1 when the argument is missing.
     */
    private var position = -1
    /**
     * Created on first access, which happens in initRecyclerView; the fragment registers itself to
     * receive item clicks.
     */
    private val adapter by lazy {
        val adapter = LocalReportTabAdapter(mContext)
        adapter.listener = this
        adapter
    }

    override fun layoutId(): Int = R.layout.fragment_local_report

    override fun getBundleData() {
        arguments?.let {
            // Falls back to an empty list when the key is absent, so the presenter always receives
            // a non-null list.
            list = DataPorterHelper.getFromBundle(local_tab_key, it) as ArrayList<PatternItemInfo>? ?: arrayListOf()
            position = it.getInt("position", -1)
        }
    }

    override fun initView() {}

    override fun initPresenter(): LocalReportTabPresenter = LocalReportTabPresenter()


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoad()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        // Runs after initRecyclerView so anything the adapter is given in response appears in a
        // RecyclerView already bound to it.
        presenter?.dealWithPatternListInfo(list)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isPrepared = true
        // Covers a page that was already visible before the activity was ready, because the
        // earlier setUserVisibleHint call found isPrepared false.
        lazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLazyLoaded = false
        isPrepared = false
    }


    companion object {
        private const val local_tab_key = "local_tab_key"
        fun newInstance(list: ArrayList<PatternItemInfo>, position: Int): LocalReportTabFragment {
            val fragment = LocalReportTabFragment()
            val bundle = Bundle()
            DataPorterHelper.saveToBundle(list, local_tab_key, bundle)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun showPattrnDataErrMsg() {
        MessageHelper.showToast("题目数据的长度为0")
    }

    override fun patternDataLoadSuccess(list: ArrayList<PatternItemInfo>) {
        adapter.refreshUi(list)
    }

    override fun countDownSuccess() {
        stopMedia()
        // Stops the current playback before handing every adapter item to the presenter.
        presenter?.stopPlayRecord(adapter.getAllItem(), 2)
    }

    private fun initRecyclerView() {
        val recyclerView =
            requireView().findViewById<RecyclerView>(R.id.recycler_view_report)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
    }

    override fun onStartPlayRecordItemClick(
        position: Int,
        info: PatternItemInfo,
        list: ArrayList<PatternItemInfo>
    ) {
        // Playback is not started here; the presenter is asked to check the item first.
        presenter?.checkAudioIsEnabled(position, info, list)
    }

    override fun startPlayAudio(position: Int, info: PatternItemInfo, list: ArrayList<PatternItemInfo>) {
        // Plays the item's filePath through the base fragment, then tells the presenter which
        // position is playing.
        playRecordAudio(position, info.filePath)
        presenter?.startPlayRecord(position, list)
    }

    override fun onStopPlayRecordItemClick(position: Int, list: ArrayList<PatternItemInfo>) {
        stopMedia()
        presenter?.stopPlayRecord(list)
    }

    override fun playComplete(position: Int, playStatus: Int) {
        presenter?.stopPlayRecord(adapter.getAllItem())
    }

    override fun showAudioCanNotPlayMsg() {
        MessageHelper.showToast("音频不可播放")
    }


    fun pauseMedia() {
        pauseMediaPlayer()
    }

    fun restartMedia() {
        restartMediaPlayer()
    }

    /**
     * 懒加载
     */
    private fun lazyLoad() {
        // Example: a hint of true before onActivityCreated finds isPrepared false, so nothing
        // runs; onActivityCreated then takes the first branch and marks the page loaded. Once
        // loaded, each later call goes to stopLoad, which stops any playing audio and passes all
        // adapter items to presenter.stopPlayRecord.
        if (userVisibleHint && isPrepared && !isLazyLoaded) {
            onLazyLoad()
            isLazyLoaded = true
        } else if (userVisibleHint && isPrepared && isLazyLoaded) {
            //当前fragment为可视，并且懒加载数据已经加载过
            stopLoad()
        } else if (isLazyLoaded) {
            stopLoad()
        }
    }


    private fun onLazyLoad() {
        // The first load only stops any media still playing.
        stopMedia()
    }

    private fun stopLoad() {
        if (isMediaPlaying()) {
            stopMedia()
        }
        presenter?.stopPlayRecord(adapter.getAllItem())
    }
}
