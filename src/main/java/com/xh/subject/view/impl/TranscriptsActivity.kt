/*
 * Hosts a TranscriptsFragment after collecting the question, book, catalog, name and item list it
 * needs. There are two ways to launch it. newIntentInstance packs every value into extras, and the
 * item list is then cached in OralWorkDataHelper under the task id. openTranscriptActivity passes
 * only the HomeWorkDetail with flag 1, and the values are then derived from that detail and the
 * cached list. initView parses the extras before building the fragment, because the fragment takes
 * the parsed fields as arguments.
 */
package com.xh.subject.view.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.xh.module_base.base.BaseActivity
import com.xh.module_base.bean.HomeWorkDetail
import com.xh.module_base.help.DataPorterHelper
import com.xh.subject.R
import com.xh.subject.helper.OralWorkDataHelper
import com.xh.subject.model.bean.PatternItemInfo
import com.xh.subject.presenter.impl.TranscriptsPresenter
import com.xh.subject.view.ITranscriptsView

class TranscriptsActivity : BaseActivity<ITranscriptsView, TranscriptsPresenter>(), ITranscriptsView {

    companion object {
        private const val QUESTION_ID = "QUESTION_ID"
        private const val BOOK_ID = "BOOK_ID"
        private const val CATALOG_ID = "CATALOG_ID"
        private const val NAME = "NAME"
        private const val HOME_WORK_DETAIL = "HOME_WORK_DETAIL"
                           private const val BUNDLE_EKY = "BUNDLE_EKY"

        //返回数据的key
        private const val BUNDLE_RESULT_KEY = "BUNDLE_RESULT_KEY"

        /**
         * The item lists go through DataPorterHelper instead of straight into the bundle, and the
         * list stored under BUNDLE_EKY is what handleBundle reads back.
         */
        fun newIntentInstance(
            context: Context, questionId: String, bookId: String, catalogIds: String,
            name: String, list: ArrayList<PatternItemInfo>,listResult:ArrayList<ArrayList<PatternItemInfo>>, homeWorkDetail: HomeWorkDetail?
        ): Intent {
                val intent = Intent(context, TranscriptsActivity::class.java)
                val bundle = Bundle()
                bundle.putString(QUESTION_ID, questionId)
                bundle.putString(BOOK_ID, bookId)
                bundle.putString(CATALOG_ID, catalogIds)
                bundle.putString(NAME, name)
            bundle.putParcelable(HOME_WORK_DETAIL,homeWorkDetail)
            DataPorterHelper.saveToBundle(list, BUNDLE_EKY, bundle)
            DataPorterHelper.saveToBundle(listResult, BUNDLE_RESULT_KEY, bundle)

                intent.putExtras(bundle)
                return intent
            }


        /**
         * Starts the activity directly. Because no other keys are set, the activity rebuilds its
         * state from the detail and the cache.
         */
        fun openTranscriptActivity(context: Context, homeWorkDetail: HomeWorkDetail?){
            val intent = Intent(context, TranscriptsActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(HOME_WORK_DETAIL,homeWorkDetail)
            bundle.putInt("flag", 1)

            intent.putExtras(bundle)
            context.startActivity(intent)
        }


    }

    /**
     * 0 means the values came from newIntentInstance extras and 1 means openTranscriptActivity. It
     * is also passed on to the fragment.
     */
    private var flag = 0

    private var homeWorkDetail: HomeWorkDetail? = null


    private var questionId = ""
    private var bookId = ""
    private var catalogId = ""
    private var name = ""
    private var list = arrayListOf<PatternItemInfo>()

    override fun initPresenter(): TranscriptsPresenter {
        return TranscriptsPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_transcripts
    }

    override fun initView() {
        handleBundle()
        replaceFragment()
    }

    private fun handleBundle() {
        val bundle = intent?.extras
        bundle?.let {
            // A missing flag reads as 0, so any launch not made through openTranscriptActivity
            // takes the else branch.
            flag = it.getInt("flag", 0)
            homeWorkDetail = it.getParcelable(HOME_WORK_DETAIL)
            if (flag == 1) {
                bookId = homeWorkDetail?.bookId ?: ""
                val realJobVolume = homeWorkDetail?.realJobVolume
                catalogId = realJobVolume?.catalogId ?: ""
                questionId = realJobVolume?.parentQuestionId ?: ""
                // This branch only reads the cache, so it gets the list last saved for this task
                // id by the else branch, and name stays empty. With a null detail, the list stays
                // empty.
                homeWorkDetail?.apply {
                    list = OralWorkDataHelper.getCurrentOralWorkData(taskId ?: "")
                }
            } else {
                questionId = it.getString(QUESTION_ID, "") ?: ""
                bookId = it.getString(BOOK_ID, "") ?: ""
                catalogId = it.getString(CATALOG_ID, "") ?: ""
                name = it.getString(NAME, "") ?: ""
                // A missing list falls back to an empty ArrayList, and that empty list is then
                // cached as well.
                list = DataPorterHelper.getFromBundle(BUNDLE_EKY,it) as ArrayList<PatternItemInfo>? ?: arrayListOf()
                // Caching is skipped when no detail was passed, and a null taskId is cached under
                // an empty key.
                homeWorkDetail?.apply {
                    OralWorkDataHelper.saveCurrentOralWorkData(list, taskId?:"")
                }
            }
        }
    }

    private fun replaceFragment() {
        val fm = supportFragmentManager
        val beginTransaction = fm.beginTransaction()
        val transcriptsFragment = TranscriptsFragment
            .newInstance(questionId, bookId, catalogId, name, homeWorkDetail, list, flag)
        beginTransaction.replace(R.id.frame_container, transcriptsFragment)
        // Commits even after the state has been saved, at the cost of losing this transaction if
        // the state is restored.
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * Super is not called, so the back key does nothing.
     */
    override fun onBackPressed() {
    }
}
