/*
 * Shows a speaker icon that plays an audio clip when tapped and changes its image to match the
 * playback state. Four drawables are read from XML attributes, each with a built-in fallback, and
 * an integer status picks which one is shown. A click that is not rejected as too fast passes this
 * view, as a PlayerItem, to MediaPlayerHelper, which reads the path set by initAudioPath. The
 * start, pause and end callbacks then set the status and redraw the icon.
 */
package com.xh.tingsd.business.questions.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.xh.tingsd.business.questions.R
import com.xh.tingsd.business.questions.player.MediaPlayerHelper
import com.xh.tingsd.business.questions.player.PlayerItem
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.help.OnClickHelper

class AudioImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr),
        PlayerItem {

    /**
     * Icons for the four states; they are assigned only in init.
     */
    private var drawableAudioNoPlay: Drawable? = null
    private var drawableAudioPlaying: Drawable? = null
    private var drawableAudioPause: Drawable? = null
    private var drawableAudioPlayNoEnabled: Drawable? = null

    // 0: not playing, 1: playing, 2: paused, 3: disabled
    private var currentPlayStatus: Int = 0

    /**
     * Stays empty until initAudioPath is called, and getPlayerPath returns whatever is stored
     * here.
     */
    private var audioPath: String = ""

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        run {
            val typedAttr = context.obtainStyledAttributes(
                    attrs, R.styleable.book_questions_AudioImageView)

            // Each state's icon comes from its XML attribute when one is given, otherwise from a
            // bundled mipmap.
            drawableAudioNoPlay = typedAttr.getDrawable(R.styleable.book_questions_AudioImageView_book_questions_audioNoPlay)
                    ?: ContextCompat.getDrawable(context, R.mipmap.ic_audio_speaker24_brand_nor)

            drawableAudioPlaying = typedAttr.getDrawable(R.styleable.book_questions_AudioImageView_book_questions_audioPlaying)
                    ?: ContextCompat.getDrawable(context, R.mipmap.ic_audio_speaker24_brand_sel)

            // Without its own attribute, the paused state reuses the not-playing icon, so paused
            // and idle look the same.
            drawableAudioPause = typedAttr.getDrawable(R.styleable.book_questions_AudioImageView_book_questions_audioPause)
                    ?: drawableAudioNoPlay

            drawableAudioPlayNoEnabled = typedAttr.getDrawable(R.styleable.book_questions_AudioImageView_book_questions_audioPlayNoEnabled)
                    ?: ContextCompat.getDrawable(context, R.mipmap.ic_audio_speaker24_gary_dis)

            // The starting status can be set from XML and defaults to 0.
            currentPlayStatus = typedAttr.getInteger(R.styleable.book_questions_AudioImageView_book_questions_audioPlayStatus, 0)

            typedAttr.recycle()
        }

        initUi(currentPlayStatus)
        initListener(context)
    }

    /**
     * Maps a status code to its drawable and sets it; 0 and any code outside 1 to 3 show the
     * not-playing icon.
     */
    private fun initUi(platStatus: Int) {
        this.setImageDrawable(
                when (platStatus) {
                    0 -> {
                        this.drawableAudioNoPlay
                    }
                    1 -> {
                        this.drawableAudioPlaying
                    }
                    2 -> {
                        this.drawableAudioPause
                    }
                    3 -> {
                        this.drawableAudioPlayNoEnabled
                    }
                    else -> {
                        this.drawableAudioNoPlay
                    }
                }
        )
    }

    private fun initListener(mContext: Context) {
        this.setOnClickListener {
            // A tap that OnClickHelper judges too quick only shows a toast and does not start
            // playback.
            if (OnClickHelper.isFastDoubleClick()) {
                MessageHelper.showToast("请勿频繁点击")
            } else {
                startPlayAudio(mContext)
            }
        }
    }

    fun startPlayAudio(mContext: Context) {
        // Because of the safe call, nothing plays if newInstance returns null.
        MediaPlayerHelper.newInstance(mContext)?.playItemNoPause(this)
    }


    fun audioPlayNoEnabled() {
        // The disabled icon stays until a player callback sets another status.
        currentPlayStatus = 3
        initUi(currentPlayStatus)
    }

    fun initAudioPath(audioPath: String) {
        this.audioPath = audioPath
    }

    override fun getPlayerPath(): String {
        return audioPath
    }

    /**
     * Each player callback sets the status code and redraws, so the icon follows the player.
     */
    override fun onPlayerStart() {
        currentPlayStatus = 1
        initUi(currentPlayStatus)
    }

    override fun onPlayerEnd() {
        currentPlayStatus = 0
        initUi(currentPlayStatus)

    }

    override fun onPlayerPause() {
        currentPlayStatus = 2
        initUi(currentPlayStatus)

    }


}
