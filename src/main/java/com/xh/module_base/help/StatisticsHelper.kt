/*
 * Configures and starts the ObtarenAgent analytics SDK. It builds an ObtarenConfig with AES
 * encryption, a time-difference check limited to 300, and automatic page, fragment, click and
 * heat-map tracking. It then identifies the user, initialises the SDK, and registers the package
 * name and optional roles as super properties. Last, it sets the upload, visitor debug and visitor
 * config endpoints.
 */
package com.xh.module_base.help

import android.content.Context
import com.obtaren.ObtarenAgent
import com.obtaren.ObtarenConfig
import com.obtaren.EncryptEnum
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.util.XHAppUtil
import kotlin.jvm.JvmStatic

object StatisticsHelper {

    private const val APP_KEY = "YOUR_OBTAREN_APP_KEY"
    private const val PACKAGE_NAME = "package_name"
    private const val ROLES = "roles"

    /**
     * 上传数据的地址
     */
    private const val UPLOAD_URL = "http://203.0.113.10:8089"

    /**
     * 上传可视化配置中的地址
     */
    private const val VISITOR_CONFIG_URL = "http://203.0.113.10:8089"

    /***
     * app可视化的地址
     */
    private const val VISITOR_DEBUG_URL = "ws://203.0.113.10:9091"

    @JvmStatic
    fun initStatistics(context: Context = XhBaseApplication.mContext,userId:String?,roles:List<String>?) {
        val config = ObtarenConfig().apply {
            appKey = APP_KEY
            isAutoProfile = true
            isAutoInstallation = true
            //加密类型
            encryptType = EncryptEnum.AES
            isAllowTimeCheck = true
            maxDiffTimeInterval = 300L

            //热图定义
            isAutoHeatMap  =true
            //页面浏览时长
            isAutoTrackPageView = true
            isAutoTrackFragmentPageView = true
            //上报点击事件
            isAutoTrackClick = true
        }

        // identify runs before init, and only when a userId is given; a null userId skips it
        // silently.
        userId?.let {
            //设置ID
            ObtarenAgent.identify(context, userId)
        }

        //初始化sdk
        ObtarenAgent.init(context, config)

        //基础超级属性上报
        ObtarenAgent.registerSuperProperty(context, PACKAGE_NAME, XHAppUtil.getPackageName())
        // A null roles list leaves the roles super property unregistered.
        roles?.let {
            ObtarenAgent.registerSuperProperty(context,ROLES,roles)
        }
        //设置上传地址
        ObtarenAgent.setUploadURL(context, UPLOAD_URL)
        //设置debug数据上传地址
        ObtarenAgent.setVisitorDebugURL(context, VISITOR_DEBUG_URL)
        //设置可视化配置调试地址
        ObtarenAgent.setVisitorConfigURL(context, VISITOR_CONFIG_URL)
    }


}
