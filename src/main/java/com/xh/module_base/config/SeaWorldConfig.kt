/*
 * Saves and reads, through MapKvHelper, whether catalogs are locked by default; when nothing has
 * been saved, the read returns true.
 */
package com.xh.module_base.config

import com.xh.tingsd.commoncore.help.MapKvHelper

object SeaWorldConfig {
    /**
     * 默认配置 （为true时表示需登录才能播放，为false时表示是免费的）
     */
    private const val KEY_CONFIG_CATALOG_LOCKED = "config_key_config_catalog_locked"
    private const val VAL_CONFIG_CATALOG_LOCKED = true

    /**
     * catalogDefault 为 1 时不加锁，其余（含 null）均加锁
     */
    @JvmStatic
    fun saveDefLocked(catalogDefault: Int?) {
        // For example, 1 saves false, while 0, 2 or null save true.
        MapKvHelper.put(
            KEY_CONFIG_CATALOG_LOCKED,
            catalogDefault == null || 1 != catalogDefault
        )
    }

    @JvmStatic
    fun getDefLocked(): Boolean {
        return MapKvHelper.getBoolean(KEY_CONFIG_CATALOG_LOCKED, VAL_CONFIG_CATALOG_LOCKED)
    }
}
