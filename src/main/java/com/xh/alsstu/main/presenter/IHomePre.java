/*
 * Presenter contract for the home list: paged loading, plus helpers that derive volumes, question
 * lists, catalogs, book names and labels from homework details.
 */
package com.xh.alsstu.main.presenter;

import com.xh.module_base.bean.HomeWorkDetail;
import com.xh.module_base.bean.JobVolume;
import com.xh.module_bookshelf.book.model.bean.Catalogs;
import com.xh.module_bookshelf.book.model.bean.Label;
import com.xh.subject.model.bean.Task;

import java.util.ArrayList;
import java.util.List;

public interface IHomePre {

    /**
     * 获取列表
     * @param isMore 是否获取更多
     */
    void getList(boolean isMore);

    void getmore();

    /**
     * Returns the catalogs for the given volume id, looked up in the supplied volume list.
     */
    List<Catalogs> getCatalogs(String volumeId, List<JobVolume> list);

    void getBookInfo(String bookId);

    ArrayList<JobVolume> getJobVolume(HomeWorkDetail cardInfo);

    ArrayList<String> getQuestionList(HomeWorkDetail cardInfo);

    /**
     * Takes both the task list and the volume list and returns a single boolean.
     */
    boolean getAllTask(List<Task> list, List<JobVolume> jobVolumes);

    String getBookName(String bookId);

    boolean isNeedDown(String bookId);

    Label getLabel(int labelSelectedType);
}
