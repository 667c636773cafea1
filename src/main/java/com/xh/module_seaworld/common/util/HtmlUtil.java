/*
 * Turns stored question HTML into displayable text. Each path runs the string through
 * ExamBookManager.decrypt, strips every <answer>…</answer> block, and then renders it, either
 * straight into a TextView or as a Spanned, with an image getter.
 */
package com.xh.module_seaworld.common.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.xh.module_base.widget.CustomImageGetter;
import com.xh.module_base.widget.ImageGetterUtils;
import com.xh.storageclient.ExamBookManager;
import com.xh.tingsd.commoncore.text.XHImageGetter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {
    /**
     * The lazy [\s\S]*? matches across line breaks and stops at the first closing tag, so
     * "<answer>A</answer>x<answer>B</answer>" becomes "x" and the text between the two blocks is
     * kept.
     */
    private static final String REGEX_ANSWER = "<answer>[\\s\\S]*?<\\/answer>";

    /**
     * 使用 XHImageGetter 支持 Drawable
     */
    public static void loadStemContent(TextView textView, String html){
        // Only this entry replaces null or empty input with "" before decrypting; the fromHtml
        // overloads pass html on as given.
        html = TextUtils.isEmpty(html) ? "": html;
        html = removeAnswerTags(ExamBookManager.decrypt(html));
        XHImageGetter.of(html)
                .transform(XHImageGetter.ScaleMaxTransformation.create())
                .into(textView);
    }

    public static Spanned fromHtml(String html){
        return Html.fromHtml(removeAnswerTags(ExamBookManager.decrypt(html)), new CustomImageGetter(),null);
    }

    public static Spanned fromHtml(String html, TextView textView){
        return Html.fromHtml(removeAnswerTags(ExamBookManager.decrypt(html)), ImageGetterUtils.getImageGetter(textView.getContext(), textView),null);
    }

    public static Spanned fromHtml(String html, boolean removeAnswerTag){
        // When removeAnswerTag is false, the raw html is rendered without decrypting, unlike the
        // other overloads.
        return Html.fromHtml(removeAnswerTag?removeAnswerTags(ExamBookManager.decrypt(html)):html, new CustomImageGetter(),null);
    }

    public static String removeAnswerTags(String html){
        Matcher m = Pattern.compile(REGEX_ANSWER, Pattern.CASE_INSENSITIVE).matcher(html);
        return m.replaceAll("");
    }
}
