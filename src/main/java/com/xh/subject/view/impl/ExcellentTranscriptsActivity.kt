/*
 * Reads the score, homework detail and work list written by ExcellentRevealActivity and hosts an
 * ExcellentTranscriptsFragment built from them in frame_container. Missing extras leave the
 * defaults, which are 0, null and an empty list.
 */
package com.xh.subject.view.impl

import com.xh.module_base.base.BaseActivity
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.DataPorterHelper
import com.xh.module_bookshelf.common.Params
import com.xh.subject.R
import com.xh.subject.net.bean.Work
import com.xh.subject.presenter.impl.ExcellentTranscriptsPresenter
import com.xh.subject.view.IExcellentTranscriptsView

class ExcellentTranscriptsActivity : BaseActivity<IExcellentTranscriptsView, ExcellentTranscriptsPresenter>(), IExcellentTranscriptsView {

    private var scoreValue = 0
    private var homeWorkDetail: HomeWorkDetail? = null
    private var list = arrayListOf<Work>()

    override fun initPresenter() = ExcellentTranscriptsPresenter()

    override fun getLayoutResId() = R.layout.activity_transcripts

    override fun initView() {
        handleBundle()
        // Runs after handleBundle so the fragment is built from the values read from the intent.
        replaceFragment()
    }

    private fun handleBundle() {
        intent?.extras?.let {
            scoreValue = it.getInt(score, 0)
            homeWorkDetail = it.getParcelable(Params.homeworkDetail)
            // A null result from the helper becomes an empty list, so the fragment always gets a
            // non-null list.
            list = DataPorterHelper.getFromBundle(work_key, it) as ArrayList<Work>? ?: arrayListOf()
        }
    }

    private fun replaceFragment() {
        val fragment = ExcellentTranscriptsFragment.newInstance(homeWorkDetail, list, scoreValue)
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.frame_container, fragment)
            // Commits even after the state has been saved, at the cost of possibly losing this
            // replacement on restore.
            commitAllowingStateLoss()
        }
    }

    /**
     * ExcellentRevealActivity uses these keys when it writes the extras, so renaming one here
     * changes both sides.
     */
    companion object {
        const val work_key = "work_key"
        const val score = "score"
    }
}
