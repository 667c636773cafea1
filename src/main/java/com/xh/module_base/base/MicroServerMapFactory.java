/*
 * Builds a fresh map from service code to base address on each call: CONTROL_SERVER_CODE always
 * gets one fixed address, and APP_CODE gets an address chosen from the user's environment value.
 */
package com.xh.module_base.base;

import com.xh.xhcore.common.util.XHLog;
import com.xuehai.provider.core.dto.CPVDUser;

import java.util.HashMap;

/**
 * 创建所需要的微服务map,在这里配置应用的appcode对应的地址
 */
public class MicroServerMapFactory {
    private MicroServerMapFactory() {
    }

    private final static String TAG = "MicroServerMapFactory";

    private static String APP_CODE = "SA105005";
    private static String BOX_SERVER_CODE = "SB103013";//这个没用 ，只是占位
    private final static String CONTROL_SERVER_CODE = "SB103015";

    public static HashMap<String, String> create(CPVDUser playUserInfo) {
        HashMap<String, String> microserviceMap = new HashMap<>();
        microserviceMap.put(CONTROL_SERVER_CODE, "https://control.service.example");
        // A null user logs an error and falls back to the same address environment 1 uses.
        if (playUserInfo == null) {
            XHLog.e(TAG, "平台的返回的用户信息为null,默认MicroServerMap使用生产环境");
            microserviceMap.put(APP_CODE, "https://hear.service.example");
        } else {
            // 按客户端环境选择地址
            switch (playUserInfo.getEnvironment()) {
                // Values 2 and 3 choose their own addresses; 1 and any other value share the
                // fallback address.
                case 1:
                    microserviceMap.put(APP_CODE, "https://hear.service.example");
                    break;
                case 2:
                    microserviceMap.put(APP_CODE, "https://hear.staging.example");
                    break;
                case 3:
                    microserviceMap.put(APP_CODE, "https://hear.gray.example");
                    break;
                default:
                    microserviceMap.put(APP_CODE, "https://hear.service.example");
                    break;
            }
        }

        return microserviceMap;
    }
}
