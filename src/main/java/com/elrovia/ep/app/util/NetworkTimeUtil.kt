/*
 * Reads the current time from the Date response headers of two HTTP services and falls back to the
 * device clock when they fail or disagree. It returns that time as milliseconds, as a value
 * shifted by minutes, or as a formatted string. getCurrentTimeMillis is the hub:
 * getCurrentFormattedTime and getCurrentTimeOffsetMinute both go through it, the latter blocking
 * its thread with runBlocking.
 */
package com.elrovia.ep.app.util

import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.runBlocking

class NetworkTimeUtil private constructor() {
    companion object {

        suspend fun getCurrentFormattedTime(): String {
            return formatTime(getCurrentTimeMillis())
        }

        /**
         * 从指定的网址获取当前时间（毫秒），取自响应头的 Date
         * @param url 时间服务地址
         * @return 当前时间（毫秒），失败返回0
         */
        private suspend fun getNetworkTime(url:String): Long {
            return try {
                val urlC = URL(url)
                val conn = urlC.openConnection()
                conn.connectTimeout = 3000
                conn.connect()
                // URLConnection.getDate yields 0 when the response carries no Date header, the
                // same value the catch returns, so 0 means no usable time.
                conn.date
            } catch (e: Exception) {
                e.printStackTrace()
                0L
            }
        }

        /**
         * 获取当前时间（毫秒）：两个网络时间源均有效且相差不足10秒时使用网络时间，否则使用系统时间
         * @return 当前时间（毫秒）
         */
        internal suspend fun getCurrentTimeMillis(): Long {
            val timeMillsFromNTP = getNetworkTime("http://quan.suning.com/getSysTime.do")
            val timeMillsFromWebSite =
                getNetworkTime("http://time.syiban.com/get_bjtime_haomiao.php")
            var currentTime = System.currentTimeMillis()
            // Example: readings of 1,000,000 and 1,004,000 differ by 4,000 ms, so the first
            // reading wins. If either reading is 0, or they are 12,000 ms apart, the system clock
            // is kept.
            if (abs(timeMillsFromNTP - timeMillsFromWebSite) < 10000L
                && timeMillsFromNTP != 0L && timeMillsFromWebSite != 0L){
                currentTime = timeMillsFromNTP
            }
            return currentTime
        }

        /**
         * 偏移时间, 以分为单位
         */
        fun offsetMinute(timeMillis: Long, minutes: Int): Long {
            return timeMillis + minutes * 60 * 1000
        }

        fun getCurrentTimeOffsetMinute(minutes: Int): Long {
            // runBlocking holds the calling thread through both network requests, each with a
            // 3-second connect timeout.
            var currentTime = runBlocking { getCurrentTimeMillis() }
            return offsetMinute(currentTime, minutes)
        }

        /**
         * 格式化时间戳
         * @param timeMillis 毫秒时间戳
         * @return 格式化后的时间字符串
         */
        private fun formatTime(timeMillis: Long): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            return sdf.format(Date(timeMillis))
        }
    }
}
