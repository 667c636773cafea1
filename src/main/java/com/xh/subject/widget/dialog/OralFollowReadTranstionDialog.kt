/*
 * Shows a full-width sheet at the bottom of the screen with a word's pronunciation, definitions
 * and example sentences, all taken from a WordDetailDTO. newInstance stores the DTO through
 * DataPorterHelper, along with the word text and an isEmpty flag. initData reads these back into
 * fields, and initView then shows either the empty layout or the pronunciation row, the definition
 * list and the example RecyclerView. The UK/US choice is read from OralWorkDataHelper, toggling
 * writes the new value back there, and initUkUs redraws the row each time. Pause, resume and
 * destroy are forwarded to MediaPlayerHelper, and listener is told on every dismissal.
 */
package com.xh.subject.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.module_base.help.DataPorterHelper
import com.xh.subject.R
import com.xh.subject.helper.OralWorkDataHelper
import com.xh.subject.view.adapter.OralFollowReadTranstionAdapter
import com.xh.tingsd.business.questions.player.MediaPlayerHelper
import com.xh.tingsd.business.questions.utils.OnClickHelper
import com.xh.tingsd.business.questions.widget.AudioImageView
import com.xh.tingsd.commoncore.base.BaseDialog
import com.xh.tingsd.commoncore.ext.toast
import com.xh.tingsd.resourcebasic.net.dto.WordDetailDTO
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class OralFollowReadTranstionDialog : BaseDialog() {

    companion object {

        /**
         * newInstance and initData must use these same constants, or the arguments will not
         * round-trip.
         */
        private const val key = "word_transition"
        private const val is_empty_key = "is_empty_key"
        private const val word_key = "word_key"

        fun newInstance(info: WordDetailDTO, word: String, isEmpty: Boolean): OralFollowReadTranstionDialog {
            val fragment = OralFollowReadTranstionDialog()
            val bundle = Bundle().apply {
                DataPorterHelper.saveToBundle(info,key,this)
                putString(word_key,word)
                putBoolean(is_empty_key,isEmpty)
            }
            fragment.arguments = bundle
            return fragment
        }

    }

    interface OnOralFollowDialogDismissListener {
        fun onOralFollDialogDismiss()
    }

    /**
     * Holds the onStart timer subscription so that onDestroy can clear it.
     */
    private val disposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Called from onDismiss before the base class runs.
     */
    var listener: OnOralFollowDialogDismissListener? = null

    /**
     * When a key is missing the defaults stay: no DTO, an empty word, and isEmpty false, which
     * means the content layout is shown.
     */
    private var info: WordDetailDTO? = null
    private var word: String = ""
    private var isEmpty: Boolean = false

    /**
     * Set in onAttach and used for inflation, the layout manager and MediaPlayerHelper. Reading it
     * before attach throws, because it is lateinit.
     */
    private lateinit var mContext: Context

    override
    fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun init() {

    }

    override fun initConfiguration(configuration: Configuration?) {
        super.initConfiguration(configuration)
        configuration?.setGravity(Gravity.BOTTOM)
        configuration?.setCancelable(false)
        configuration?.setCanceledOnTouchOutside(false)
        configuration?.animFromBottom()
        configuration?.fullWidth()
    }

    override fun onDismiss(dialog: DialogInterface) {
        listener?.onOralFollDialogDismiss()
        super.onDismiss(dialog)
    }

    override fun initData(bundle: Bundle) {
        super.initData(bundle)
        // A missing DTO stays null, and every later read of info goes through ?. with an empty
        // fallback.
        info = DataPorterHelper.getFromBundle(key,bundle) as WordDetailDTO?
        word = bundle.getString(word_key,"") ?: ""
        isEmpty = bundle.getBoolean(is_empty_key,false)
    }

    override fun initView(view: View) {
        getView()!!.findViewById<TextView>(R.id.tv_dialog_word).text = word
        // Only the isEmpty argument picks the layout; the DTO's contents are not checked here.
        val hasTranstion = checkHasTranstion()
        if (hasTranstion){
            getView()!!.findViewById<LinearLayout>(R.id.ll_dialog_empty).visibility = View.GONE
            getView()!!.findViewById<LinearLayout>(R.id.ll_dialog_container).visibility = View.VISIBLE

            // The saved preference picks the first accent shown, where true means US.
            initUkUs(OralWorkDataHelper.getOralTranstionUkUs())
            initTranstion()
            initRecyclerView()
        } else {
            getView()!!.findViewById<LinearLayout>(R.id.ll_dialog_empty).visibility = View.VISIBLE
            getView()!!.findViewById<LinearLayout>(R.id.ll_dialog_container).visibility = View.GONE
        }
        // Close and switch listeners are wired in both branches.
        initListener()
    }

    override fun getLayoutResId() = R.layout.dialog_oral_follow_read_transtion

    /**
     * Overwrites the accent label, phonetic text and audio button for the given accent. It runs on
     * first show and again after each toggle.
     */
    private fun initUkUs(isUs: Boolean) {
        if (isUs){
            getView()!!.findViewById<TextView>(R.id.tv_dialog_switch).text = "美音"
            getView()!!.findViewById<TextView>(R.id.tv_dialog_switch_audio).text = "美"
            getView()!!.findViewById<TextView>(R.id.tv_dialog_switch_audio_value).text = buildUkUsRealValue(info?.us ?: "")

            val usPath = info?.usAudio ?: ""
            // The button is hidden for a blank path, but initAudioPath still receives that path.
            getView()!!.findViewById<AudioImageView>(R.id.iv_dialog_switch).visibility = if (checkUsUsAudioVisible(usPath)) View.VISIBLE else View.GONE
            getView()!!.findViewById<AudioImageView>(R.id.iv_dialog_switch).initAudioPath(usPath)
        } else {
            getView()!!.findViewById<TextView>(R.id.tv_dialog_switch).text = "英音"
            getView()!!.findViewById<TextView>(R.id.tv_dialog_switch_audio).text = "英"
            getView()!!.findViewById<TextView>(R.id.tv_dialog_switch_audio_value).text = buildUkUsRealValue(info?.uk ?: "")

            val ukPath = info?.ukAudio ?: ""
            getView()!!.findViewById<AudioImageView>(R.id.iv_dialog_switch).visibility =  if (checkUsUsAudioVisible(ukPath)) View.VISIBLE else View.GONE
            getView()!!.findViewById<AudioImageView>(R.id.iv_dialog_switch).initAudioPath(ukPath)
        }
    }

    /**
     * Null, empty and whitespace-only paths all count as having no audio.
     */
    private fun checkUsUsAudioVisible(path: String?): Boolean {
        if (path == null || path.isBlank())
            return false
        return true
    }

    private fun initTranstion() {
        val transtions = info?.definitionList ?: ArrayList()
        // Blank entries are skipped in the loop below, so a list holding only blanks leaves the
        // container visible but with no rows.
        if (transtions.isEmpty()){
            getView()!!.findViewById<LinearLayout>(R.id.ll_dialog_transtion).visibility = View.GONE
        } else {
            getView()!!.findViewById<LinearLayout>(R.id.ll_dialog_transtion).visibility = View.VISIBLE
            // Rows are appended to whatever the container already holds.
            for (item in transtions) {
                if (item.isBlank()){
                    continue
                }

                val transtionView = getChildTranstionView(item)
                getView()!!.findViewById<LinearLayout>(R.id.ll_dialog_transtion).addView(transtionView)
            }
        }

    }

    private fun getChildTranstionView(transtion: String): View {
        val childView = LayoutInflater.from(mContext).inflate(R.layout.dialog_child_oral_transtion,null)
        childView.findViewById<TextView>(R.id.tv_oral_transtion).text = transtion
        return childView
    }

    private fun initRecyclerView() {
        val samples = info?.wordExampleList ?: ArrayList()
        // With no examples, the divider, heading and list are all hidden and no adapter is set.
        if (samples.isEmpty()){
            getView()!!.findViewById<View>(R.id.view_dialog_divider).visibility = View.GONE
            getView()!!.findViewById<TextView>(R.id.tv_dialog_sample).visibility = View.GONE
            getView()!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            return
        } else {
            getView()!!.findViewById<View>(R.id.view_dialog_divider).visibility = View.VISIBLE
            getView()!!.findViewById<TextView>(R.id.tv_dialog_sample).visibility = View.VISIBLE
            getView()!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        }
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(mContext)
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = OralFollowReadTranstionAdapter(samples)


    }

    override fun onStart() {
        super.onStart()
        // Scroll back to the top shortly after the dialog is shown
        val listener = Observable.timer(20,TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    getView()!!.findViewById<NestedScrollView>(R.id.dialog_scroll_view)?.scrollTo(0,0)
                }
        // onStart can run more than once, and each run adds a new timer. All of them are cancelled
        // by the clear in onDestroy.
        disposable.add(listener)
    }

    private fun initListener() {
        // Both click handlers share OnClickHelper's fast-double-click check, and a rapid repeat
        // shows a toast instead of acting.
        getView()!!.findViewById<FrameLayout>(R.id.frame_close).setOnClickListener {
            if (OnClickHelper.isFastDoubleClick())
                "请勿频繁点击".toast()
            else
                dismissAllowingStateLoss()
        }

        getView()!!.findViewById<LinearLayout>(R.id.ll_dialog_switch).setOnClickListener {
            if (OnClickHelper.isFastDoubleClick())
                "请勿频繁点击".toast()
            else {
                // Flips the stored preference, then reads it again for the redraw, so the row
                // shows what was saved.
                val isUs = OralWorkDataHelper.getOralTranstionUkUs()
                OralWorkDataHelper.saveOralTranstionUkUs(!isUs)
                initUkUs(OralWorkDataHelper.getOralTranstionUkUs())
            }
        }
    }

    private fun checkHasTranstion(): Boolean {
        // True unless the caller marked the word as empty.
        return !isEmpty
    }

    /**
     * Adds a bracket only on the side where one is missing. "ab" becomes "[ab]", "ab]" becomes
     * "[ab]", "[ab]" is left as it is, and an empty string becomes "[]".
     */
    private fun buildUkUsRealValue(original: String): String {
        val buffer = StringBuffer()
        if (!original.startsWith("[")){
            buffer.append("[")
        }
        buffer.append(original)
        if (!original.endsWith("]")){
            buffer.append("]")
        }
        return buffer.toString()
    }

    override fun onPause() {
        super.onPause()
        // Pause, resume and destroy all go to the instance that MediaPlayerHelper.newInstance
        // returns for mContext, and ?. skips the call when that result is null.
        MediaPlayerHelper.newInstance(mContext)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        MediaPlayerHelper.newInstance(mContext)?.onResume()
    }

    override fun onDestroy() {
        // The timer is cleared before media teardown and the base destroy.
        disposable.clear()
        MediaPlayerHelper.newInstance(mContext)?.onDestroy()
        super.onDestroy()
    }

}
