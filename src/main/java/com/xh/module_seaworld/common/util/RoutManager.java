/*
 * Starts the module's screens with intents whose extras carry book, catalog and score data. Most
 * methods fetch the foreground activity from AppUtils and do nothing unless it exists and is not
 * finishing. Screens that have a class reference use it; the others are addressed by a class name
 * built from SCREENS. toHelpNotes, toRoleChoice and toReportDetail skip the activity check and
 * build the intent from the application context. Receiving screens must read the same extra keys
 * used here, such as "BOOK_ID" and "CATALOG_ID".
 */
package com.xh.module_seaworld.common.util;

import android.app.Activity;
import android.content.Intent;

import com.xh.module_base.util.AppUtils;
import com.xh.module_base.util.CustomToastUtil;
import com.xh.module_bookshelf.book.view.impl.BookShelfActivity;
import com.xh.module_bookshelf.common.Params;
import com.xh.module_seaworld.mvp.ui.impl.SeaAudioDetailActivity;
import com.xh.module_seaworld.mvp.ui.impl.SeaCatalogActivity;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHLog;

/**
 * 路由界面
 */
public class RoutManager {
    private static final String TAG = "RoutManager";
    /** 包内未收录其类的界面（目录管理、人机对话、报告、统计等）按类名启动 */
    private static final String SCREENS = "com.xh.module_seaworld.mvp.ui.impl.";

    /**
     * 跳转到目录界面
     * @param bookId
     */
    public static void toCatalog(String bookId){
        XHLog.d(TAG,"跳转到目录界面");
        // The activity only supplies the intent's package context, and AppUtils.startActivity does
        // the launch, so a null or finishing activity silently drops the navigation.
        Activity activity= AppUtils.getCurrentActivity();
        if(activity!=null&&!activity.isFinishing()){
            Intent intent = new Intent(activity, SeaCatalogActivity.class);
            intent.putExtra("BOOK_ID",bookId);
            AppUtils.startActivity(intent);
        }
    }

    /**
     * 跳转到目录设置和管理界面
     * @param bookId
     */
    public static void toCatalogManage(String bookId){
        XHLog.d(TAG,"跳转到目录管理界面");
        Activity activity= AppUtils.getCurrentActivity();
        if(activity!=null&&!activity.isFinishing()){
            // setClassName takes the class as a string, so a renamed or moved activity is caught
            // only when the intent is started, not at compile time.
            Intent intent = new Intent().setClassName(activity, SCREENS + "SeaCatalogManageActivity");
            intent.putExtra("BOOK_ID",bookId);
            AppUtils.startActivity(intent);
        }
    }

    /**
     * 跳转到书架书城界面
     * @param bookType
     */
    public static void toBookStore(int bookType){
        XHLog.d(TAG,"跳转到书城界面");
        Activity activity= AppUtils.getCurrentActivity();
        if(activity!=null&&!activity.isFinishing()){
            Intent intent = new Intent(activity, BookShelfActivity.class);
            // bookType goes under the bookshelf module's Params.APP_CATEGORY_ID key rather than a
            // local string, and BookShelfActivity must read it with that constant.
            intent.putExtra(Params.APP_CATEGORY_ID,bookType);
            AppUtils.startActivity(intent);
        }
    }




    /**
     * 跳转到AudioDetailActivity界面
     * @param courseId
     * @param courseName
     */
    public static void toAudioDetail(String bookId,String courseId,String courseName){
        XHLog.d(TAG,"跳转到音频详情页");
        Activity activity= AppUtils.getCurrentActivity();
        if(activity!=null&&!activity.isFinishing()){
            Intent intent = new Intent(activity, SeaAudioDetailActivity.class);
            // courseId is sent as "CATALOG_ID" and courseName as "CATALOG_NAME", so the receiving
            // screen sees catalog keys, not course keys.
            intent.putExtra("CATALOG_ID",courseId);
            intent.putExtra("CATALOG_NAME",courseName);
            intent.putExtra("BOOK_ID",bookId);
            AppUtils.startActivity(intent);
        }
    }



    /**
     * 跳转到SeaReportActivity界面
     *
     */
    public static void toReportPage(String courseName,int totalScore){
        XHLog.d(TAG,"跳转到音频详情页");
        Activity activity= AppUtils.getCurrentActivity();
        if(activity!=null&&!activity.isFinishing()){
            Intent intent = new Intent().setClassName(activity, SCREENS + "SeaReportActivity");
            // totalScore is an int extra, so the report screen must read "KEY_TOTAL_SCORE" with an
            // int getter.
            intent.putExtra("KEY_TOTAL_SCORE",totalScore);
            intent.putExtra("CATALOG_NAME",courseName);
            AppUtils.startActivity(intent);
        }
    }




    /**
     * 跳转到统计界面
     *
     */
    public static void toSeaStatis(int bookType,String bookId,String courseId,String catalogName){
        XHLog.d(TAG,"dbg===跳转到统计页面"+"bookType==="+bookType+"==bookId=="+bookId+"==catalogId=="+courseId);
        Activity activity= AppUtils.getCurrentActivity();
        if(activity!=null&&!activity.isFinishing()){
            // Sends all four extras; bookType is an int under "BOOK_TYPE" here, while toBookStore
            // sends the same kind of value under Params.APP_CATEGORY_ID.
            Intent intent = new Intent().setClassName(activity, SCREENS + "SeaStatisticsActivity");
            intent.putExtra("BOOK_ID",bookId);
            intent.putExtra("BOOK_TYPE",bookType);
            intent.putExtra("CATALOG_ID",courseId);
            intent.putExtra("CATALOG_NAME",catalogName);
            AppUtils.startActivity(intent);
        }
    }

    /**
     * 跳转到帮助说明界面
     *
     */
    public static void toHelpNotes(){
        XHLog.d(TAG,"跳转到帮助说明页");
        // Uses the application context instead of the current activity, so there is no null or
        // finishing check and the call always reaches AppUtils.startActivity.
        AppUtils.startActivity(new Intent().setClassName(XhBaseApplication.mContext, SCREENS + "SeaHelpNotesActivity"));
    }

    /**
     * 跳转到角色选择界面
     *
     */
    public static void toRoleChoice(){
        XHLog.d(TAG,"跳转角色选择页面(小海先说或用户先说)");
        AppUtils.startActivity(new Intent().setClassName(XhBaseApplication.mContext, SCREENS + "SeaRoleChoiceActivity"));
    }



    /**
     * 跳转聊天室页面
     *
     *
     * @param catalogName
     */

    public static void toChatRoom(String bookId,String catalogName,String courseId){
        XHLog.d(TAG,"跳转到智能语音聊天室");

        Activity activity= AppUtils.getCurrentActivity();
        if(activity != null && !activity.isFinishing()){
            Intent intent = new Intent().setClassName(activity, SCREENS + "SeaChatRoomActivity");
            intent.putExtra("CATALOG_NAME",catalogName);
            intent.putExtra("CATALOG_ID",courseId);
            intent.putExtra("BOOK_ID",bookId);
            AppUtils.startActivity(intent);
        }else {
            // Unlike the other guarded methods, a missing or finishing activity here shows an
            // error toast instead of doing nothing.
            CustomToastUtil.showErrorToast("当前信息异常，请退出重试");
        }
    }


    /**
     * 跳转报告详情页面
     *
     */
    public static void toReportDetail(){
        XHLog.d(TAG,"跳转到报告详情页");

        // No extras are attached, so the detail screen receives no identifiers from this call.
        AppUtils.startActivity(new Intent().setClassName(XhBaseApplication.mContext, SCREENS + "SeaReportDetailActivity"));
    }



}
