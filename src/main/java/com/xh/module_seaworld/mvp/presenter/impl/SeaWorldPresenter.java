/*
 * Recomputes each book category's open value for a student and pushes it into local book records
 * and the view. getLocalData collects the local books of each category whose isArrange is not 1.
 * It then reads a JSON map of category id to value from shared preferences and sets each
 * category's open value from it. Finally it stamps that value onto the collected books and hands
 * the categories to the view.
 */
package com.xh.module_seaworld.mvp.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.bookshelf.LocalDao;
import com.xh.module_base.util.UserInfoUtil;
import com.xh.module_bookshelf.book.model.bean.Local;
import com.xh.module_bookshelf.db.DBUtil;
import com.xh.module_bookshelf.db.local.AppCategory;
import com.xh.module_bookshelf.service.AppCategoryModel;
import com.xh.module_seaworld.mvp.model.impl.SeaWorldModel;
import com.xh.module_seaworld.mvp.presenter.ISeaWorldPresenter;
import com.xh.module_seaworld.mvp.ui.ISeaWorldView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeaWorldPresenter extends XhBasePresenter<ISeaWorldView> implements ISeaWorldPresenter {
    private static final String TAG = "SeaWorldPresenter";

    /**
     * Maps a category id to that category's local books. It is kept between calls, and each pass
     * overwrites the entries it visits.
     */
    private HashMap<Integer, List<Local>> locals=new HashMap<>();
    private SeaWorldModel mModel = new SeaWorldModel();

    /**
     * Loaded once at construction; parseConfig changes these same objects on every call.
     */
    private List<AppCategory> categories = new AppCategoryModel().getAppCategoryByCanNotSubmit();


    @Override
    public void refresh(List<AppCategory> categories) {
        // Skips the update when no view is attached.
        if(mView!=null)
            mView.reFreash( categories);
    }

    /**
     * Open value given to any category that the saved permission map does not list.
     */
    private static final int BOOK_AUTHORITY_MANAGEMENT = 2;

    /**
     * 查询本地书本记录，如果是学生，则更新书本状态
     */
    public void getLocalData() {
        parseConfig();

    }

    private void parseConfig() {
        // For non-students nothing runs, so this path never refreshes their view.
        if(UserInfoUtil.isStudent()) {
            try {
                for (AppCategory appCategory : categories) {
                    if (appCategory.getIsArrange() == 1)
                        continue;
                    List<Local> locs = DBUtil.getLocalService().queryBuilder().where(LocalDao.Properties.BookType
                            .eq(appCategory.getCategoryId())).list();
                    locals.put(appCategory.getCategoryId(), locs);
                }
                String configString = XHSPUtil.getString("student_permission");
                // With no saved config, categories keep their current open values, yet books are
                // still stamped and the view is still refreshed.
                if(!TextUtils.isEmpty(configString)){
                    Map<String, Integer> config = new Gson().fromJson(configString, new TypeToken<Map<String,Integer>>(){}.getType());
                    for (AppCategory appCategory : categories) {
                        // Map keys are category ids as strings; for example, category 7 is looked
                        // up under "7".
                        Integer state = config.get(appCategory.getCategoryId() + "");
                        if(state != null){
                            appCategory.setOpen(state);
                        }else {
                            appCategory.setOpen(BOOK_AUTHORITY_MANAGEMENT);
                        }
                    }
                }
                updataStatus(categories);
            } catch (Exception e) {
                // A parse or database failure stops the pass, possibly after some books were
                // already saved, and the view is not refreshed.
                e.printStackTrace();
            }
        }
    }
    private void updataStatus(List<AppCategory> categories){
        for (AppCategory appCategory : categories) {
            List<Local> local = locals.get(appCategory.getCategoryId());
            // arranged categories have no local books collected
            if (local == null)
                continue;
            for (Local localBook : local) {
                // Each book takes its category's open value and is saved back one at a time.
                localBook.setStates(appCategory.getOpen());
                DBUtil.getLocalService().insertOrUpdate(localBook);
            }
        }
        refresh(categories);
    }


}
