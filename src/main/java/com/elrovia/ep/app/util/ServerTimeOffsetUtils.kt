/*
 * Stores the difference between the server clock and the device clock in the app's shared
 * preferences, so server time can be estimated on the device. update parses a platform time string
 * and saves the offset. isInitialized reports whether an offset has been saved, and now adds the
 * saved offset to the device clock.
 */
package com.elrovia.ep.app.util

import android.content.Context
import android.util.Log

import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts

import java.util.Date

/**
 * 服务器-平台时间偏移管理器
 * 使用返回的平台时间计算偏移量，供全局时间显示与计算使用。
 */
object ServerTimeOffsetUtils {
    private const val SP_KEY_OFFSET = "server_time_offset_millis"
    private const val SP_KEY_TS = "server_time_offset_update_ts"
    private const val TAG = "ServerTimeOffset"

    /** 是否已获取过服务器时间并计算过偏移量 */
    fun isInitialized(): Boolean {
        val sp = MyApplication.context
            .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        // This is true after the first successful update, even if the saved offset is zero.
        return sp.contains(SP_KEY_OFFSET)
    }

    /**
     * 使用返回的平台时间更新偏移（毫秒）：offset = serverTime - localNow
     */
    fun update(platformTime: String?) {
        try {
            if (platformTime.isNullOrBlank()) return
            // 尝试多种格式，优先到分钟
            val formats = listOf("yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss")
            var serverDate: Date? = null
            // Formats are tried in list order and the first one that parses wins; if none parses,
            // the saved offset is left as it was.
            for (fmt in formats) {
                val d = MyDateUtils.parseTime(platformTime, fmt)
                if (d != null) { serverDate = d; break }
            }
            if (serverDate == null) return

            val localNow = System.currentTimeMillis()
            val serverEpoch = serverDate.time
            // Example: a server time of 10:05 parsed while the device reads 10:03:30 gives +90000
            // ms; a device clock ahead of the server gives a negative offset.
            val newOffset = serverEpoch - localNow

            val sp = MyApplication.context
                .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            sp.edit()
                .putLong(SP_KEY_OFFSET, newOffset)
                .putLong(SP_KEY_TS, System.currentTimeMillis())
                .apply()

            Log.d(TAG, "已更新服务器时间偏移: $newOffset ms, 平台时间=$platformTime")
        } catch (e: Exception) {
            Log.w(TAG, "更新服务器时间偏移失败: ${e.message}")
        }
    }

    /** 获取当前服务器时间（毫秒），未初始化时返回本地时间 */
    fun now(): Long {
        return try {
            val sp = MyApplication.context
                .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            // This falls back to 0 when no offset has been saved, so now() returns plain device
            // time until update succeeds.
            val offset = sp.getLong(SP_KEY_OFFSET, 0L)
            System.currentTimeMillis() + offset
        } catch (_: Exception) {
            System.currentTimeMillis()
        }
    }
}
