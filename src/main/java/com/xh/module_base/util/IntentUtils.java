/*
 * Starts activities from outside any activity through the application object: another installed
 * app by package name, or a given activity class, optionally with a Bundle of extras. Starts made
 * through the application context add FLAG_ACTIVITY_NEW_TASK, which Android requires for a
 * non-activity context. For-result starts go through the activity from AppUtils.getCurrentActivity
 * and do nothing when it is null or finishing.
 */
package com.xh.module_base.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.xh.module_base.base.XHApplication;

import java.io.Serializable;

public class IntentUtils {
	/**
	 * 
	 * 描述：启动对应包名的项目.
	 * @param packageName
	 */
	public static void startActivityForPackage(String packageName) {
			
		PackageManager packageManager = XHApplication.getXHApplication().getPackageManager();
		// The launch intent Android returns already carries FLAG_ACTIVITY_NEW_TASK, so no flag is
		// added here.
		Intent intent=packageManager.getLaunchIntentForPackage(packageName);
		XHApplication.getXHApplication().startActivity(intent);
	}


	/**
	 *
	 *
	 * 描述：activity跳转.
	 * @param clz
	 */
	public static void skipActivity(Class clz) {

		Intent intent = new Intent();
		intent.setClass(XHApplication.getXHApplication(), clz);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		XHApplication.getXHApplication().startActivity(intent);
	}
	public static void skipActivityForResult(Class clz ,int requestCode) {

		Intent intent = new Intent();
		intent.setClass(XHApplication.getXHApplication(), clz);
		Activity activity = AppUtils.getCurrentActivity();
		// With no activity to start from, the call returns silently and no result ever arrives.
		if(activity ==null||activity.isFinishing())
		{
			return ;
		}
		activity.startActivityForResult(intent, requestCode);
	}
	public static void skipActivityForResult(Class clz, Bundle bundle, int requestCode) {

		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(XHApplication.mContext, clz);
		Activity activity = AppUtils.getCurrentActivity();
		if(activity ==null||activity.isFinishing())
		{
			return ;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void skipActivity(Class clz, Bundle bundle) {

		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(XHApplication.mContext, clz);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		XHApplication.mContext.startActivity(intent);
	}

	/**
	 * The intent has no target; callers set the class before starting it.
	 */
	public static Intent getIntentWithBundle(String key, Serializable serializable){
		//添加Bundle对象
		Bundle bundle =new Bundle();

		bundle.putSerializable(key,serializable);

		return new Intent().putExtras(bundle);
	}
}
