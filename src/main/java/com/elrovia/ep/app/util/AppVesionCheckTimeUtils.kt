/*
 * Records when the app last checked for a new version and tells whether at least 24 hours have
 * passed since. The time is kept as minute-precision text in shared preferences, so saveTime,
 * getTime and isShowPopWin all rely on the same format string.
 */
package com.elrovia.ep.app.util

import android.content.Context

import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts

import java.util.Calendar
import java.util.Date

object AppVesionCheckTimeUtils {

    /**
     * Seconds are dropped, so a saved time reads back rounded down to the minute.
     */
    private const val dateFormat = "yyyy-MM-dd HH:mm"

    /**
     * 记录当前时间为版本检查时间
     */
    fun saveTime() {
        val sharedPreferences =
            MyApplication.getContext()
                .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        sharedPreferences.edit().apply {
            putString(
                GlobalConsts.appVesionCheckTime,
                MyDateUtils.formatTime(Date(), dateFormat)
            )
            apply()
        }
    }

    /**
     * 获取上次版本检查时间，未记录时先记录当前时间
     *
     * @return 上次版本检查时间
     */
    fun getTime(): Date? {
        val sharedPreferences =
            MyApplication.getContext()
                .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val timeString: String? = sharedPreferences.getString(GlobalConsts.appVesionCheckTime, null)
        // On first use the current time is stored, but the value returned comes from the string
        // read above, so the new record only affects later calls.
        if (timeString == null) {
            saveTime()
        }
        return MyDateUtils.parseTime(timeString, dateFormat)
    }


    /**
     * 距上次版本检查已满24小时时返回true
     */
    val isShowPopWin: Boolean
        get() {
            // Any error, or a missing time, leaves the result false.
            var result = false
            try {
                val vesionCheckTime: Date? = getTime()
                if (vesionCheckTime != null) {
                    val diff: Long = Calendar.getInstance().getTime().time - vesionCheckTime.time
                    // 计算差多少小时
                    val hour: Long = diff / (60 * 60 * 1000)
                    if (hour >= 24L) {
                        result = true
                    }
                }
            } catch (_: Exception) {
                // 忽略异常
            }
            return result
        }
}
