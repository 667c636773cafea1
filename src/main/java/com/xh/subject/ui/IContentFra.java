/*
 * Declares the calls a content view takes: a question list with a creator id, its host activity,
 * the entered content, and a material string.
 */
package com.xh.subject.ui;

import android.app.Activity;

import com.xh.module_bookshelf.book.model.bean.Questions;

import java.util.List;

public interface IContentFra {
    void setView(List<Questions> data, String createId);

    Activity getFragmentActivity();

    String getContent();

    void setMaterialScience(String materialScience);
}
