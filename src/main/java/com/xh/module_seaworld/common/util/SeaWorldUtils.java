/*
 * Static helpers for the sea-world module. They set up RecyclerView layouts and dividers, start
 * and bind services, read resources through the application context, compare lists, format
 * durations, and read catalog and answer data. getStatisticsInfo and isEnglish keep their results
 * between calls: the first in XHSPUtil storage keyed by book id, the second in a static field.
 * Later calls therefore reuse what the first call computed. The service, statistics and
 * teacher-subject helpers print and swallow exceptions instead of passing them to the caller.
 */
package com.xh.module_seaworld.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.bookshelf.CatalogDao;
import com.xh.module_base.constants.SubjectEnum;
import com.xh.module_base.widget.itemDecoration.SimpleDividerDecoration;
import com.xh.module_bookshelf.book.model.bean.AnswerDetail;
import com.xh.module_bookshelf.db.local.Answer;
import com.xh.module_bookshelf.db.local.Catalog;
import com.xh.module_seaworld.common.bean.SeaChaterCountEntity;
import com.xh.module_seaworld.common.db.DaoFactory;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeaWorldUtils {
    private static final String TAG = "SeaWorldUtils";
    private static final Pattern URL_PATTERN = Pattern.compile("[a-zA-z]+://[^\\s]*");
    /**
     * Null until isEnglish first runs. After that it holds the cached answer for the rest of the
     * process.
     */
    private static Boolean sIsEnglish = null;

    public static void configRecycleView(RecyclerView mRecyclerView) {
        configRecycleView(mRecyclerView, null, 0, 0);
    }

    /**
     * A null manager falls back to a vertical LinearLayoutManager. Each call adds one more item
     * decoration, so configuring the same view twice draws two dividers.
     */
    public static void configRecycleView(RecyclerView recyclerView, RecyclerView.LayoutManager manager,
                                         int dividerColor, int dividerSize) {
        recyclerView.setLayoutManager(manager == null ? new LinearLayoutManager(XhBaseApplication.getXhBaseApplication(),
                LinearLayoutManager.VERTICAL, false) : manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // If either value is 0, the default divider is used. For example, a colour with size 0
        // still gets the default divider, not a custom one.
        if (dividerSize == 0 || dividerColor == 0)
            recyclerView.addItemDecoration(new SimpleDividerDecoration(recyclerView.getContext()));
        else
            recyclerView.addItemDecoration(new SimpleDividerDecoration(recyclerView.getContext(), dividerColor, dividerSize));
    }

    public static void configHRecycleView(RecyclerView mRecyclerView) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(XhBaseApplication.getXhBaseApplication(),
                LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The orientation is passed straight to LinearLayoutManager. Unlike configRecycleView, neither
     * overload of this method adds a divider.
     */
    public static void configHRecycleView(RecyclerView recyclerView, int orientation) {
        recyclerView.setLayoutManager(new LinearLayoutManager(XhBaseApplication.getXhBaseApplication(),
                orientation, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public static void startService(Intent intent, Class serviceClass) {
        try {
            // This changes the caller's intent in place, replacing any component it already named
            // with serviceClass.
            intent.setClass(XhBaseApplication.getXhBaseApplication(), serviceClass);
            XhBaseApplication.getXhBaseApplication().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定服务
     */

    public static void bindService(Intent bindIntent, ServiceConnection connection) {
        try {
            // BIND_AUTO_CREATE creates the service if it is not already running, so the service
            // lives as long as this binding.
            XhBaseApplication.mContext.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑服务
     */
    public static void unBindService(ServiceConnection connection) {
        if (connection != null)
            try {
                // Android throws IllegalArgumentException when a connection is not bound. That
                // exception is caught here, so unbinding twice does no harm.
                XhBaseApplication.mContext.unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static int getColor(int resourceId) {
        // Resources are read from the application context, not an activity, so activity-level
        // theming does not apply.
        return ContextCompat.getColor(XhBaseApplication.getXhBaseApplication(), resourceId);
    }

    public static String getString(int resourceId) {
        return XhBaseApplication.getXhBaseApplication().getResources().getString(resourceId);
    }

    public static float getDimens(int resourceId) {
        return XhBaseApplication.getXhBaseApplication().getResources().getDimension(resourceId);
    }

    public static boolean isURL(String url) {
        return TextUtils.isEmpty(url) ? false : (url.startsWith("http://") || url
                .startsWith("https://")) ? true : false;

    }

    /**
     * Date reads the value as milliseconds since the epoch.
     */
    public static String formatDateToMMss(long currentuSecond) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // UTC keeps the local offset out of a duration. For example, 125000 gives "02:05". Hours
        // are dropped, so 3725000 also gives "02:05".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(currentuSecond));
    }

    /**
     * 判断集合是否为空
     */
    public static boolean isListEmpty(List li) {
        return li == null || li.isEmpty();
    }

    //判断两个集合是否包含相同的元素
    public static boolean isListEqual(List l1, List l2) {

        //先判断是否为同一个集合
        if (l1 == l2) {
            return true;
        }

        //判断两个集合是否都是null
        if (l1 == null && l2 == null) {
            return true;
        }

        //判断两个集合中是否一个为null
        if (l1 == null || l2 == null) {
            return false;
        }

        //判断两个集合的长度是否相等
        if (l1.size() != l2.size()) {
            return false;
        }

        //判断元素是否都相等
        for (Object item : l1) {
            if (!l2.contains(item)) {
                return false;
            }
        }

        for (Object item : l2) {
            if (!l1.contains(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 统计信息
     */
    public static SeaChaterCountEntity getStatisticsInfo(String bookId) {

        SeaChaterCountEntity seaChaterCountEntity = new SeaChaterCountEntity();
        try {
            // The key is the fixed prefix followed by the book id. A stored value is returned
            // as-is and is never recomputed.
            String cachedJson = XHSPUtil.getString("KEY_STATISTICS_INFO==" + bookId);
            if (!TextUtils.isEmpty(cachedJson)) {
                Gson gson = new Gson();
                seaChaterCountEntity = gson.fromJson(cachedJson, SeaChaterCountEntity.class);
            } else {
                seaChaterCountEntity = new SeaChaterCountEntity();
                seaChaterCountEntity.setBookId(bookId);
                CatalogDao catalogDao = DaoFactory.getCatalogDao(bookId);
                if (catalogDao != null) {
                    // ParentId 0 selects the top-level chapters. Their number becomes the chapter
                    // count, and the sum of their getCount values becomes the sub-item count. For
                    // example, chapters with counts 3 and 4 give 2 and 7.
                    List<Catalog> catalogList = catalogDao.queryBuilder().where(CatalogDao.Properties.ParentId.eq(0)).list();
                    int sonCount = 0;
                    seaChaterCountEntity.setChatorCount(catalogList.size());
                    for (Catalog catalog : catalogList) {
                        sonCount += catalog.getCount();
                    }
                    seaChaterCountEntity.setChatorSonCount(sonCount);

                    Gson gson = new Gson();
                    // The result is stored only when a DAO exists. Without one, the entity holding
                    // just the book id is returned and not saved.
                    XHSPUtil.put("KEY_STATISTICS_INFO==" + bookId, gson.toJson(seaChaterCountEntity));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If anything above throws, the entity is returned as it stood at that point.
        return seaChaterCountEntity;
    }

    //判断是否是英文老师
    public static Boolean isEnglish() {
        if (sIsEnglish != null) {
            return sIsEnglish;
        }
        // Setting false before parsing means any failure below leaves a cached false. Later calls
        // never re-read the user info.
        sIsEnglish = false;

        String userinfo_all = XHSPUtil.getString("USER_INFO_ALL");
        try {
            if (!TextUtils.isEmpty(userinfo_all)) {
                JSONObject jsonObject = new JSONObject(userinfo_all);
                // getJSONArray throws when the key is missing, and the catch block turns that into
                // false.
                JSONArray teacherAbilities = jsonObject.getJSONArray("teacherAbilities");
                XHLog.d(TAG, teacherAbilities.toString());
                int length = teacherAbilities.length();
                for (int i = 0; i < length; i++) {
                    JSONObject teacherAbility = teacherAbilities.optJSONObject(i);
                    String subject = teacherAbility.optString("subject");
                    // A subject that is not numeric makes Integer.valueOf throw. The result is
                    // then false even if a later entry is English.
                    if (SubjectEnum.ENGLISH.value == Integer.valueOf(subject)) {
                        sIsEnglish = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sIsEnglish = false;
        }
        return sIsEnglish;
    }

    /**
     * 根据ContentType取对应的数据
     *
     * @return 返回总答案展示数据
     */
    public static AnswerDetail getAnswerDetail(Answer answer) {
        Preconditions.checkNotNull(answer, "Answer can not be null");
        // Only content type 3 holds a single answer object. Its content is parsed as one
        // AnswerDetail.
        Preconditions.checkState(answer.getContentType() == 3,
                "the answer ContentType Require 3,but was found %s", Integer.valueOf(answer.getContentType()));
        return JsonUtil.parseObject(answer.getContent(), AnswerDetail.class);
    }

    /**
     * 多题子题的解析
     *
     * @return 返回总答案展示数据
     */
    public static List<AnswerDetail> getAnswerDetails(Answer answer) {
        Preconditions.checkNotNull(answer, "Answer can not be null");
        // Content type 5 holds a JSON array with one AnswerDetail per sub-question.
        Preconditions.checkState(answer.getContentType() == 5,
                "the answer ContentType Require 5,but was found %s", Integer.valueOf(answer.getContentType()));
        // The anonymous TypeToken subclass keeps the generic List<AnswerDetail> type at runtime,
        // so the list parser builds AnswerDetail elements.
        Type type = new TypeToken<List<AnswerDetail>>() {
        }.getType();
        return JsonUtil.parseToList(answer.getContent(), type);
    }
}
