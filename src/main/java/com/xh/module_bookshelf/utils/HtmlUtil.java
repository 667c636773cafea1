/*
 * String helpers for question and book HTML. They collect img src values, strip tags and entities
 * into plain text, and split content at answer, notes and base64-image markers. They also extract
 * the answer text between the start and end markers, plus each underlined span as a point.
 * getMatchIndex returns the first regex match as start and end offsets, and getAnswer and
 * getPoints treat -1 as no match.
 */
package com.xh.module_bookshelf.utils;

import android.text.TextUtils;

import com.xh.module_base.util.JsoupUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class HtmlUtil {

    /**
     * 判断是否有编码图片
     */
    private static final String DATA = "data:image/png;base64,";
    private static final String DATA1 = "data:image/jpeg;base64,";
    private static final String NOTES = "[注释]";

    private static final String SRC = "<img src=\"file://";
    private static final String SRCLEN = "file://";


    /**
     * Used by dropAnswers to cut at the first literal <answer> tag.
     */
    static Pattern pattern = Pattern.compile("<answer>");
    /**
     * Group 1 captures the src value after optional spaces and an optional quote, lazily up to a
     * quote, a > or whitespace. For example, src="a.png" and src=a.png> both give a.png.
     */
    static Pattern compile = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)");
    // 过滤数据
    public static String answerStart = "\\[[^\\[]*答案始\\]";
    public static String answerEnd = "\\[[^\\[]*答案终\\]";
    /**
     * Used as a regex by getMatchIndex; it holds no active metacharacters, so it matches
     * literally.
     */
    public static String pointStart = "<span style=\"text-decoration:underline;\">";
    public static String pointEnd = "</span>";

    static private final Pattern PATTERN = Pattern.compile("\\s+");

    /**
     * 方法名：getImgSrcList 参数：含有<img>标签的字符串
     * 返回：<img>标签中的src属性，并以ArrayList<String>形式返回
     *
     * @param str
     */
    public static List<String> getImgSrcList(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        List<String> srcList = new ArrayList<String>();
        StringBuffer strBuf = new StringBuffer();
        // The greedy .* can merge several img tags on one line into a single outer match. The
        // inner loop still collects every src= inside it, in order. Empty input gives null rather
        // than an empty list.
        Pattern pattern = Pattern.compile("<img.*src\\s*=\\s*(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            strBuf = strBuf.append(",").append(matcher.group());
            Matcher m = compile.matcher(matcher.group());
            while (m.find()) {
                srcList.add(m.group(1));
            }
        }
        return srcList;
    }

    /**
     * 过滤
     *
     * @param content 带有换行和特殊字符的string,过滤后的字符
     * @return
     */
    public static String splitAndFilterString(String content) {
        // Order matters: <br> becomes a newline and the known entities are translated before the
        // generic tag and entity removal, which would otherwise delete them. For example,
        // "a<br>b&nbsp;c&mdash;" gives "a\nb c".
        if (content == null || "".equals(content.trim())) {
            return "";
        }
        // 过滤换行和其他html标签标签
        content = content.replaceAll("<br>", "\n");
        content = content.replaceAll("<br/>", "\n");
        content = content.replaceAll("&rsquo;", "'");
        content = content.replaceAll("&hellip;", "...");
        // 去除 &nbsp;
        content = content.replaceAll("&nbsp;", " ");
        // 去掉类似&mdashs一类的转义字符
        content = content.replaceAll("\\&[a-zA-Z]{1,10};", "");
        content = content.replaceAll("<[^>]*>", "");
        content = content.replaceAll("/>", "");
        // Removes stray angle brackets left by tags that were never closed.
        content = content.replaceAll("[><]", "");

        // Plain replacements anywhere in the text, so for example "x2b y" becomes "xy".
        content = content.replace("2b ", "");
        content = content.replace("2d ", "");
        content = content.replace("3a ", "");
        content = content.trim();
        return content;
    }


    //多个答案类型
    public static String splitAndFilterStringManyAnswer(String content) {
        // Runs the same steps as splitAndFilterString, except that the /> removals come after the
        // bracket removal.
        if (content == null || "".equals(content.trim())) {
            return "";
        }

        // 过滤换行和其他html标签标签
        content = content.replaceAll("<br>", "\n");
        content = content.replaceAll("<br/>", "\n");
        content = content.replaceAll("&rsquo;", "'");
        content = content.replaceAll("&hellip;", "...");
        // 去除 &nbsp;
        content = content.replaceAll("&nbsp;", " ");
        // 去掉类似&mdashs一类的转义字符
        content = content.replaceAll("\\&[a-zA-Z]{1,10};", "");
        content = content.replaceAll("<[^>]*>", "");
        content = content.replaceAll("[><]", "");

        content = content.replace("2b ", "");
        content = content.replace("2d ", "");
        content = content.replace("3a ", "");

        content = content.replaceAll("/>", "");
        content = content.replaceAll("/>", "");

        content = content.trim();
        return content;
    }


    /**
     * Unlike the two methods above, unknown entities such as &mdash; are kept.
     */
    public static String splitAndFilterStringWithAnswer(String content) {
        if (content == null || "".equals(content.trim())) {
            return "";
        }
        // 过滤换行和其他html标签标签
        content = content.replaceAll("<br>", "\n");
        content = content.replaceAll("<br/>", "\n");
        content = content.replaceAll("&rsquo;", "'");
        content = content.replaceAll("&hellip;", "...");
        // 去除 &nbsp;
        content = content.replaceAll("&nbsp;", " ");
        content = content.replaceAll("<[^>]*>", "");
        content = content.replaceAll("[><]", "");

        content = content.replace("2b ", "");
        content = content.replace("2d ", "");
        content = content.replace("3a ", "");


        content = content.replaceAll("/>", "");
        content = content.replaceAll("/>", "");

        content = content.trim();
        return content;
    }


    /**
     * Turns full-width commas into ASCII commas; null gives "".
     */
    private static String rep(String content) {
        if (content == null)
            return "";
        content = content.replace("，", ",");
        return content;
    }

    /**
     * 如果有图片类型，返回图片路径
     *
     * @return
     */
    public static String getImg(String content) {
        if (content.contains(SRC)) {
            content = content.substring(content.indexOf(SRCLEN) + 7);
            return content.substring(0, content.indexOf("\""));

        } else {
            return null;
        }
    }

    /**
     * 过滤html
     *
     * @param content content
     * @return html string
     */
    public static String stringFilterWithAnswer(String content) {
        try {
            // The lookahead spares only tags starting with </answer, so closing answer tags
            // survive while opening ones go. For example, "<p>x<answer>y</answer></p>" gives
            // "xy</answer>".
            Pattern tagPattern = Pattern.compile("(?!</(answer).*?>)<.*?>", Pattern.CASE_INSENSITIVE);
            Matcher matcher = tagPattern.matcher(content);
            content = matcher.replaceAll("");

        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }
        return content.trim();
    }

    /**
     * 去除图片
     *
     * @param content content
     * @return string
     */
    public static String dropImg(String content) {

        // Only self-closing <img .../> tags match; plain <img ...> tags stay. The matcher scans
        // the original string, so edits to content do not shift it, and replace swaps every
        // identical copy of a tag at once.
        Matcher matcher = Pattern.compile("<img\\s[^>]+/>").matcher(content);
        while (matcher.find()) {
            String img = matcher.group();
            // The src value is read with the shared src pattern, so any quoting form is accepted.
            Matcher srcMatcher = compile.matcher(img);
            String imgSrc = srcMatcher.find() ? srcMatcher.group(1) : null;
            content = content.replace(img, "another url");
        }
        return content;
    }


    public static String dropAnswer(String content) {
        // Keeps the text before the first answer-start marker. For example, "Q[答案始]A" gives "Q";
        // without a marker the content is unchanged.
        Matcher matcher = Pattern.compile(answerStart).matcher(content);
        if (matcher.find()) {
            content = content.substring(0, matcher.start());
        }
        return content;
    }

    public static String dropAnswers(String content) {
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            content = content.substring(0, matcher.start());
        }
        return content;
    }


    //提取答案
    public static String getAnswer(String content) {

        // Returns the text between the end of the first start marker and the start of the first
        // end marker, and "" when either is missing. For example, "Q[答案始]42[答案终]" gives "42".
        MatchResult startIndex = getMatchIndex(content, answerStart);
        MatchResult endIndex = getMatchIndex(content, answerEnd);
        if (-1 != startIndex.end && -1 != endIndex.start) {
            return content.substring(startIndex.end, endIndex.start);
        }
        return "";
    }


    //提取获取知识点
    public static List<String> getPoints(String content) {

        List<String> list = new ArrayList<>();
        // Each pass takes the text between the first underline span and the first </span> after
        // it, then continues after that </span>. For example, a<span
        // style="text-decoration:underline;">x</span>b gives ["x"].
        while (true) {
            MatchResult startIndex = getMatchIndex(content, pointStart);
            // The end offsets are relative to the text after the start tag, so startIndex.end is
            // added back. Math.max keeps the substring call valid when no start tag was found.
            MatchResult endIndex = getMatchIndex(content.substring(Math.max(startIndex.end, 0)), pointEnd);
            if (-1 != startIndex.end && -1 != endIndex.start) {
                list.add(content.substring(startIndex.end, startIndex.end + endIndex.start));
                // Continues searching after the consumed </span>, so each span is collected once.
                content = content.substring(startIndex.end + endIndex.end);
            } else {
                break;
            }
        }
        return list;
    }


    /**
     * Compiles regx on each call and records only the first match.
     */
    public static MatchResult getMatchIndex(String text, String regx) {
        MatchResult tempResult = new MatchResult();

        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(text);

        if (matcher.find()) {
            tempResult.setStart(matcher.start());
            tempResult.setEnd(matcher.end());

        }
        return tempResult;
    }

    public static boolean isBit(String content) {
        if (content == null) {
            return false;
        }
        // True when either the png or the jpeg base64 data-URI prefix appears.
        if (content.contains(DATA) || content.contains(DATA1)) {
            return true;
        }
        return false;
    }

    public static String getBit(String content) {
        if (content == null) {
            return content;
        }
        // png is checked first, and the payload runs from just after the prefix to the next double
        // quote. Content with no data URI is returned unchanged rather than as null.
        if (content.contains(DATA)) {
            content = content.substring(content.indexOf(DATA) + DATA.length());
            return content.substring(0, content.indexOf("\""));
        } else if (content.contains(DATA1)) {
            content = content.substring(content.indexOf(DATA1) + DATA1.length());
            return content.substring(0, content.indexOf("\""));
        }
        return content;
    }

    public static String dropBit(String content) {
        if (content == null) {
            return content;
        }
        // Keeps only the text before the first "<img src" whenever an inline base64 image is
        // present.
        if (content.contains(DATA)) {
            return content.substring(0, content.indexOf("<img src"));
        } else if (content.contains(DATA1)) {
            return content.substring(0, content.indexOf("<img src"));
        }
        return content;
    }

    public static String dropNotes(String content) {
        if (content == null) {
            return content;
        }
        if (content.contains(NOTES)) {
            // Keeps the text before the first [注释] marker; getNotes returns the text after it.
            return content.substring(0, content.indexOf(NOTES));
        }
        return content;
    }

    public static String dropNotes(String content, boolean isFillter) {
        if (content == null) {
            return content;
        }
        if (content.contains(NOTES)) {
            content = content.substring(0, content.indexOf(NOTES));
        }
        if (isFillter) {
            // When isFillter is true, the cut text is passed through JsoupUtil.text before it is
            // returned.
            return JsoupUtil.text(content);
        }
        return content;
    }

    public static String getNotes(String content) {
        if (content == null) {
            return content;
        }
        if (content.contains(NOTES)) {
            return content.substring(content.indexOf(NOTES) + NOTES.length());
        }
        // With no marker the result is "", while null input gives null.
        return "";
    }

    /**
     * 过滤图片(src)
     */
    public static String removeSrcString(String content){
        // Deletes each matched img tag, with all identical copies of it, from content; empty input
        // gives null. The matcher keeps scanning the original string, so the removals do not
        // disturb the search.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        StringBuffer strBuf = new StringBuffer();
        Pattern pattern = Pattern.compile("<img.*src\\s*=\\s*(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            strBuf = strBuf.append(",").append(matcher.group());
            content = content.replace(matcher.group(), "");
        }
        return content;
    }

}
