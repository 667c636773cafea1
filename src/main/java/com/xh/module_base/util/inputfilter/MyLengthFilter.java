/*
 * Limits what can be typed into a text field: as an InputFilter it rejects all input once the
 * field shows more lines than a cap. Otherwise it trims each insertion so that the new characters
 * plus the existing text, with its whitespace removed, fit within the maximum count.
 */
package com.xh.module_base.util.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

public class MyLengthFilter implements InputFilter {

    /**
     * Maximum count. The existing text is measured with its whitespace removed, but the inserted
     * characters are counted as they are.
     */
    private final int mMax;
    private EditText mEditText;
    /**
     * Line cap. A value of 0, or a null mEditText (as left by the one-argument constructor), turns
     * the line check off.
     */
    private int mMaxLines;


    /**
     * Constructor.
     *
     * @param max the maximum length of the input
     */
    public MyLengthFilter(int max) {
        mMax = max;
    }


    public MyLengthFilter(EditText editText,int max,int lines){
        mMax=max;
        mMaxLines=lines;
        mEditText=editText;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The line count comes from the field before this edit. Returning "" drops the whole
        // insertion.
        if (mEditText!=null&& mMaxLines!=0&&mEditText.getLineCount() >mMaxLines){
            return "";
        }
        //计算剩余可输入字数
        int dValue =mMax-(getCharLength(dest.toString()) - (dend - dstart));
        //如果输入总字数大于设置的最大值则返回无输入事件
        if (dValue <= 0) {
            return "";
        }
        //根据剩余字数拼字段返回
        if (dValue >= end - start) {
            // Returning null keeps the source unchanged. Example: mMax 5 and dest "ab c" (3 after
            // whitespace removal) give dValue 2, so typing "xyz" takes the else branch and returns
            // "xy".
            return null;
        } else {
            //如果当前输入字符大于剩余可输入字数,注意区分字符或者偏旁等特殊字符
            int newEnd = start + dValue;
            //判断最后一个字符是否是高代理字符
            char endChar = source.charAt(newEnd - 1);
            //如果是高代理字符
            if (Character.isHighSurrogate(endChar)) {
                //如果只剩一个字数可输入，则字符无法输入
                if (--newEnd == start) {
                    // Dropping a trailing high surrogate keeps a surrogate pair from being cut in
                    // half. If nothing is left after dropping it, the input is rejected.
                    return "";
                }
            }
            //否则返回截取剩余字数的字符
            return source.subSequence(start, newEnd);
        }
    }


    /**
     * 获取去除空白字符后的文本长度
     */
    private int getCharLength(String text) {
        // Null or empty text counts as 0.
        if (TextUtils.isEmpty(text)) {
            return 0;
        } else {
            text = text.replaceAll("\\s*", "").trim();
            return text.length();
        }
    }
}
