package com.elrovia.ep.app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MyDateUtils {
    /**
     * 将Date时间转指定格式
     * @param date 时间
     * @param format 时间格式
     * @return String 转换后的时间字符串
     */
    fun formatTime(date: Date?, format: String = "yyyy-MM-dd HH:mm:ss"): String {
        return try {
            date ?: return ""
            // A new SimpleDateFormat is made per call because instances are not thread-safe.
            SimpleDateFormat(format, Locale.getDefault()).format(date)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 将毫秒时间戳的时间转指定格式
     * @param date 毫秒时间戳的时间
     * @param format 时间格式
     * @return String 转换后的时间字符串
     */
    fun formatTime(date: Long?, format: String = "yyyy-MM-dd HH:mm:ss"): String {
        return try {
            // 0 is treated like null, so the epoch instant formats as "".
            if (date == null || date == 0L) {
                ""
            } else {
                SimpleDateFormat(format, Locale.getDefault()).format(date)
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 字符串时间转Date
     * @param dateStr 字符串时间默认格式 yyyy-MM-dd HH:mm:ss
     * @param parse String
     * @return Date?
     */
    fun parseTime(dateStr: String?, parse: String = "yyyy-MM-dd HH:mm:ss"): Date? {
        return try {
            if (dateStr.isNullOrBlank()) {
                null
            } else {
                val dateFormat = SimpleDateFormat(parse, Locale.getDefault())
                dateFormat.parse(dateStr)
            }
        } catch (e: Exception) {
            null
        }
    }
}
