/*
 * Holds the account credentials for each speech engine: an app key and secret key pair for most
 * engines, a separate test pair for SSOUND, and an app ID alongside TAI's pair.
 */
package com.xh.voicengine.constraint

object EngineDefaultKey {

        val SSOUND_APPKEY = "YOUR_SSOUND_APPKEY"
        val SSOUND_SECRETKEY = "YOUR_SSOUND_SECRETKEY"
        /**
         * Test pair kept beside the SSOUND pair above.
         */
        val SSOUND_TEST_APPKEY = "YOUR_SSOUND_TEST_APPKEY"
        val SSOUND_TEST_SECRETKEY = "YOUR_SSOUND_TEST_SECRETKEY"

    /** 讯飞AppId和secretKey，填写讯飞分配的AppId和secretKey  */
    val XFYUN_APPKEY = "YOUR_XFYUN_APPKEY"
    val XFYUN_SECRETKEY = ""

    // 驰声平台申请的appKey和secretKey
    val CHIVOX_APPKEY = "YOUR_CHIVOX_APPKEY"
    val CHIVOX_SECRETKEY = "YOUR_CHIVOX_SECRETKEY"

    /** 腾讯AppId和secretKey，填写腾讯分配的AppId和secretKey  */
    val TAI_APPID = "YOUR_TAI_APPID"
    val TAI_APPKEY = "YOUR_TAI_APPKEY"
    val TAI_SECRETKEY = "YOUR_TAI_SECRETKEY"

}
