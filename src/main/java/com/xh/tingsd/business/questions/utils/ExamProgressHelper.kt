/*
 * Interprets question input-type codes and turns stem HTML into display text or Spanned. The
 * display path strips image tags if asked, removes answer tags through HtmlUtil, and then unwraps
 * one outer paragraph. splitAndFilterString turns HTML into plain text, and the image helpers load
 * through Glide or XHImageGetter.
 */
package com.xh.tingsd.business.questions.utils

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.xh.tingsd.commoncore.help.GlideHelper
import com.xh.tingsd.commoncore.text.XHImageGetter

import java.util.regex.Pattern

@Suppress("NAME_SHADOWING")
object ExamProgressHelper {

    /**选择题*/
    const val ANSWER_INPUT_CHOICE: Int = 1
    /**键盘输入题*/
    const val ANSWER_INPUT_KEYBOARD: Int = 2
    /**上传音频录音*/
    const val ANSWER_INPUT_VOICE: Int = 4//口语主观题
    /**上传音频录音(没有子题, 跟其他类型不一样)*/
    const val ANSWER_VOICE_NO_CHILD: Int = 5//语音跟写
    /**
     * The value returned by getQuestionSkipTime.
     */
    private const val ANSWER_READY_TIME: Int = 1


    /**选择题*/
    fun isChoice(inputType: Int?): Boolean {
        // A null type matches no category, so callers fall through every check.
        inputType ?: return false
        return ANSWER_INPUT_CHOICE == inputType
    }

    /**键盘输入题(写)*/
    fun isKeyboard(inputType: Int?): Boolean {
        inputType ?: return false
        return ANSWER_INPUT_KEYBOARD == inputType
    }

    @JvmStatic
    fun getStemContentText(html: String): String {
        var html = html
        // Removes only one leading <p> and one trailing </p>; for example, "<p>a</p><p>b</p>"
        // becomes "a</p><p>b".
        if (html.startsWith("<p>"))html = html.replaceFirst("<p>", "")
        if (html.endsWith("</p>"))html = html.substring(0, (html.length - 4).coerceAtLeast(0))
        return html
    }

    fun isVoice(inputType: Int?): Boolean {
        inputType ?: return false
        return ANSWER_INPUT_VOICE == inputType
    }

    fun getQuestionSkipTime(): Int {
        return ANSWER_READY_TIME
    }


    /**
     * Parses with the image getter from DrawableUtils and no tag handler, so unknown tags are
     * handled by Html's defaults.
     */
    fun getStemContentSpanned(stemContent: String, mContext: Context): Spanned {
        return Html.fromHtml(
            stemContent,
            DrawableUtils.getImageGetter(mContext),
            null
        )
    }

    fun loadHtml(textView: TextView, stemContent: String) {
        XHImageGetter.of(stemContent)
            .transform(XHImageGetter.ScaleMaxTransformation.create())
            .into(textView)
    }

    fun getRealContentWithNoAnswer(stemContent: String): String {
        var realContent = getStemContentShow(stemContent)
        realContent ?: return ""
        return realContent
    }


    /**题目内容
     * 去头部, 去尾部, 隐藏答案*/
    fun getStemContentShow(stemContent: String?, removeImg: Boolean = false): String? {
        // Null input is returned unchanged as null.
        stemContent ?: return stemContent
        val stemContent = if (removeImg) removeSrc(stemContent) else stemContent
        val removeAnswerTags = HtmlUtil.removeAnswerTags(stemContent)
        return getStemContentText(removeAnswerTags)
    }

    fun removeSrc(stemContent: String): String {
        // Removes each <img …> tag up to its first '>', including self-closing ones.
        return stemContent.replace("<img[^>]*>".toRegex(), "")
    }

    /**
     * 去掉HTML标签和转义字符, 并去除首尾空白
     */
    fun splitAndFilterString(input: String?): String {
        var input = input ?: return ""
        if ("" == input.trim { it <= ' ' }) return ""

        // Line breaks become newlines before the generic tag stripping below, which would
        // otherwise delete them with no trace.
        input = input.replace("<br>".toRegex(), "\n")
        input = input.replace("<br/>".toRegex(), "\n")
        input = input.replace("&rsquo;".toRegex(), "'")
        input = input.replace("&hellip;".toRegex(), "...")
        input = input.replace("&nbsp;".toRegex(), " ")
        // Runs after the named replacements above, so only entities not already mapped are
        // dropped.
        input = input.replace("\\&[a-zA-Z]{1,10};".toRegex(), "")
        input = input.replace("<[^>]*>".toRegex(), "")
        //去掉/>这类的字符串 (/> 出现在 <img src=/> 中)
        input = input.replace("/>".toRegex(), "")
        // Stray angle brackets left after tag removal are deleted.
        input = input.replace("[><]".toRegex(), "")
        // These literal three-character sequences are removed wherever they occur.
        input = input.replace("2b ".toRegex(), "")
        input = input.replace("2d ".toRegex(), "")
        input = input.replace("3a ".toRegex(), "")
        return input.trim { it <= ' ' }
    }

    fun loadHtmlSrc(imgSrc: String, imgView: ImageView) {
        // Bitmap load with the memory cache on and every disk cache tier, and no crossfade.
        GlideHelper.autoRequest(imgView.context, imgSrc)
            .asBitmap()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .into(imgView)
    }

    /**连续的空白, 只保留一个空格*/
    @JvmStatic
    fun moreBlankToOne(input: String): String {
        // For example, "a \n\t b" becomes "a b"; leading and trailing runs also become one space
        // and are not trimmed.
        return Pattern.compile("\\s+").matcher(input)
            .replaceAll(" ")
    }
}
