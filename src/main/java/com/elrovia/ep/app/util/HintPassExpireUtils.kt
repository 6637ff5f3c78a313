/*
 * Stores the day the hint was last shown in shared preferences as "yyyy-MM-dd" text. It reports
 * whether that stored day is today, so callers can limit the hint to once per day.
 */
package com.elrovia.ep.app.util

import android.content.Context
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import java.util.Date

object HintPassExpireUtils {

    fun check(): Boolean {
        return try {
            // Any exception yields false. The empty default returned before the first save never
            // equals a formatted date.
            MyDateUtils.formatTime(Date(), "yyyy-MM-dd") == get()
        } catch (e: Exception) {
            false
        }
    }

    fun save(date: Date) {
        val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Only the day is kept, so several saves on the same day store the same value.
        val t = MyDateUtils.formatTime(date, "yyyy-MM-dd")
        editor.putString(GlobalConsts.lastTimeHintPassExpire, t)
        editor.apply()
    }

    fun get(): String {
        val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        // Passing "" as the default means a missing key returns an empty string instead of null.
        return sharedPreferences.getString(GlobalConsts.lastTimeHintPassExpire, "")!!
    }
}
