/*
 * Extracts the plain text, or the src of the first image, from an HTML fragment with Jsoup, and
 * returns "" for empty input.
 */
package com.xh.module_base.util;

import android.text.TextUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * @Description:文本解析
 */

public class JsoupUtil {

    public static String text(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        Element element = Jsoup.parseBodyFragment(html);
        return element.text();
    }

    public static String getImgSrc(String htmlStr) {
        if (TextUtils.isEmpty(htmlStr)) {
            return "";
        }
        Document document = Jsoup.parseBodyFragment(htmlStr);
        // Elements is a List, so CollectionUtil applies; only the first matching img is used, and
        // its src is returned as written, not resolved to an absolute URL.
        Elements elements = document.select("img[src]");
        if (CollectionUtil.isListNotEmpty(elements)) {
            Element element = elements.get(0);
            return element.attr("src");
        }
        return "";
    }
}
