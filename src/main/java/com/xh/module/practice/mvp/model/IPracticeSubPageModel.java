/*
 * Model contract that loads desk entries for a list of book ids and returns them in one paged
 * response.
 */
package com.xh.module.practice.mvp.model;

import com.xh.module.practice.mvp.model.bean.Desk;
import com.xh.module_base.bean.PageResponse;

import io.reactivex.Single;

import java.util.List;

public interface IPracticeSubPageModel {

    Single<PageResponse<List<Desk>>> getDeskData(List<String> changeBinds);
}
