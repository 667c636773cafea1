/*
 * Lets a caller push questions and an overline image into a content screen, read its text, and
 * reach its Activity.
 */
package com.xh.subject.view;

import android.app.Activity;

import com.xh.module_bookshelf.book.model.bean.Questions;

import java.util.List;

public interface IContentFra {
    void setView(List<Questions> list, String result_overlineImg);

    String getContent();

    Activity getFragmentActivity();

    void setMaterialScience(String url);
}
