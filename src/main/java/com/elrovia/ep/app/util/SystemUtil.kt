/*
 * Reads the device brand, model and Android release from Build, turning a null field into an empty
 * string. It also holds a fixed list of explicit intents for vendor auto-start and battery
 * screens. The brand feeds both getDeviceBrand and the lowercase vendor key from checkPhoneFirm,
 * and the version code comes from VersionUtils.
 */
package com.elrovia.ep.app.util

import android.content.ComponentName
import android.content.Intent
import android.os.Build

/**
 * 系统与设备信息，以及各厂商自启动/电源管理页面的入口。
 */
object SystemUtil {

    /** 手机品牌 */
    @get:JvmName("brand")
    val deviceBrand: String
        get() = Build.BRAND ?: ""

    /**
     * RELEASE is the user-visible version string such as "13", not the numeric API level.
     */
    fun getAndroidVersion(): String = Build.VERSION.RELEASE ?: ""

    fun getSystemModel(): String = Build.MODEL ?: ""

    fun getDeviceBrand(): String = deviceBrand

    /** 本应用的版本号 */
    fun getVersionCode(): Long = VersionUtils.getVersionCode()

    /** 教程页面按厂商定位的标识 */
    fun checkPhoneFirm(): String = deviceBrand.lowercase()

    /**
     * Builds an explicit intent that names one package and activity class. Nothing here checks
     * whether that activity is installed, so callers walk the list and take the first one that
     * resolves.
     */
    private fun component(pkg: String, cls: String) = Intent().setComponent(ComponentName(pkg, cls))

    /** 各厂商自启动管理页面，按顺序取第一个可打开的 */
    val POWERMANAGER_INTENTS: List<Intent> = listOf(
        component("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
        component("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
        component("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
        component("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
        component("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
        component("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
        component("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
        component("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
        component("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
        component("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"),
        component("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity")
    )
}
