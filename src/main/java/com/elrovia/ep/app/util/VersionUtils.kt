/*
 * Reads the app's own version code and name from its PackageInfo.
 */
package com.elrovia.ep.app.util

import android.os.Build
import com.elrovia.ep.app.MyApplication

object VersionUtils {

    fun getVersionCode(): Long {
        val packageInfo = MyApplication.getContext().packageManager.getPackageInfo(MyApplication.getContext().packageName, 0)
        // On API 28 and later, longVersionCode includes the major-version high bits. Older devices
        // only have the int versionCode, which is widened here.
        return if (Build.VERSION.SDK_INT >= 28) {
            packageInfo.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toLong()
        }
    }

    fun getVersionName(): String{
        return  MyApplication.getContext().packageManager.getPackageInfo(MyApplication.getContext().packageName, 0).versionName
    }

}
