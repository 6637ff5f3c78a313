package com.elrovia.ep.app.util

import android.os.Build
import android.util.Log

object OsCompat {
    private const val TAG = "OsCompat"

    /**
     * 尝试判定是否为 HarmonyOS（鸿蒙）环境。
     *
     * 说明：
     * - 优先通过反射调用 ohos.system.version.SystemVersion#getOsBrand() 识别。
     * - 若运行时无 ohos SDK，则回退判定：Build.MANUFACTURER 为 HUAWEI，且 Build.DISPLAY 含有 "Harmony"。
     * - 反射部分 try/catch，避免因 ClassNotFound 等问题导致崩溃。
     */
    fun isHarmonyOs(): Boolean {
        // 优先通过 ohos SDK 判定
        try {
            val clazz = Class.forName("ohos.system.version.SystemVersion")
            val method = clazz.getMethod("getOsBrand")
            // getOsBrand is static, so the receiver is null; a result that is not a String becomes
            // null and falls through to the fallback check.
            val brand = method.invoke(null) as? String
            if (!brand.isNullOrEmpty() && brand.contains("Harmony", ignoreCase = true)) {
                Log.d(TAG, "检测到 HarmonyOS: SystemVersion.getOsBrand=$brand")
                return true
            }
        } catch (_: Throwable) {
            // 忽略，进入回退判定
        }

        // 回退判定（在无 ohos SDK 环境下尽力识别华为系 Harmony）
        val m = Build.MANUFACTURER ?: ""
        val d = Build.DISPLAY ?: ""
        // Both must match: a Harmony build from any other manufacturer, or a HUAWEI build without
        // "Harmony" in DISPLAY, returns false.
        if (m.equals("HUAWEI", ignoreCase = true) && d.contains("Harmony", ignoreCase = true)) {
            Log.d(TAG, "检测到 HarmonyOS: MANUFACTURER=$m, DISPLAY=$d")
            return true
        }

        return false
    }
}
