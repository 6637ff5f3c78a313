/*
 * Records in shared preferences the date of a first check pass and reports whether that date is
 * today. save stores the date as yyyy-MM-dd under one key, get reads it back as an empty string
 * when unset, and check compares it with today's date in the same format.
 */
package com.elrovia.ep.app.util

import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import java.util.Date

/**
 * 今日首次审核通过
 */
object TodayFirstCheckPassUtils {

    /**
     * 今天是否已记录审核通过
     */
    fun check(): Boolean {
        var flag = false
        try {
            // Any exception from formatting or reading leaves flag false, so a failure counts as
            // not recorded today.
            flag = MyDateUtils.formatTime(Date(), "yyyy-MM-dd") == get()
        } catch (e: Exception) {
        }
        return flag
    }

    /**
     * 保存
     */
    fun save(date: Date) {
        val preference =
            MyApplication.getContext()
                .getSharedPreferences(GlobalConsts.sharedFileName, 0)
        val editor = preference.edit()
        editor.putString(
            GlobalConsts.todayFirstCheckPass,
            MyDateUtils.formatTime(date, "yyyy-MM-dd")
        )
        // apply writes asynchronously, but an immediate get still sees the new value in memory.
        editor.apply()
    }

    /**
     * 获取
     */
    fun get(): String {
        val preference =
            MyApplication.getContext()
                .getSharedPreferences(GlobalConsts.sharedFileName, 0)
        // The !! cannot fail here because a non-null default is passed.
        return preference.getString(GlobalConsts.todayFirstCheckPass, "")!!
    }
}
