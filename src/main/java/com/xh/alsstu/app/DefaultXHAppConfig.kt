/*
 * Supplies the base config with app settings by overriding its hooks. The micro-server map is
 * rebuilt on each call from the user record that CPVDUserData reads through the held Application
 * context. Every other override returns a constant or a freshly built config object, so repeated
 * calls give equal settings.
 */
package com.xh.alsstu.app

import android.app.Application
import com.xh.module_base.base.MicroServerMapFactory
import com.xh.xhcore.common.config.BaseXHAppConfig
import com.xh.xhcore.common.config.DensityAdaptationMode
import com.xh.xhcore.common.config.DensityConfigBuilder
import com.xh.xhcore.common.config.TinkerConfig
import com.xuehai.provider.core.db.CPVDUserData

class DefaultXHAppConfig(val context: Application) : BaseXHAppConfig() {

    val KEY_CLINET = "CA105005"

    override fun getMicroServerDefaultMap(): Map<String, String> {
        // The user record is read anew on every call and passed as-is to
        // MicroServerMapFactory.create, which decides what a missing user yields.
        val vdUser = CPVDUserData.getUser(context)
        return MicroServerMapFactory.create(vdUser)
    }

    override fun getDensityConfigBuilder(): DensityConfigBuilder? {
        val densityConfigBuilder = DensityConfigBuilder()
        densityConfigBuilder.densityAdaptationMode = DensityAdaptationMode.ADAPTATION_MODE_WIDTH
        densityConfigBuilder.setIsForbidFontSizeChangeBySystem(true)
        densityConfigBuilder.customDensity = 1.74.toFloat()
        return densityConfigBuilder
    }

    override fun getTinkerConfig(): TinkerConfig? {
        return TinkerConfig().setTinkerEnable(true).setPatchRestartOnScreenOff(true).setPatchRollbackOnScreenOff(true)
    }

    override fun getAppId(): String? {
        // The app id is the KEY_CLINET constant declared above, not a value read at run time.
        return KEY_CLINET

    }

    override fun isAppBuildTypeDebug(): Boolean {
        return false
    }

    override fun enableExtendDNS(): Boolean {
        return true
    }


    override fun getAppRoleType(): Int {
        return 1
    }

    override fun getBuildTimeMillisFormatted(): String? {
        return "20260514/16:55:42.009"
    }
}
