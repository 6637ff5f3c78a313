/*
 * Decides whether to show a usage notice, based on three values in SharedPreferences: a click
 * flag, a stored date and a per-day counter. While the flag is false, show always returns true and
 * never touches the counter. Once it is true, each call to show counts as one login for the day.
 * The counter resets on a new date and the result is true on the 5th, 7th, 9th and later odd
 * calls.
 */
package com.elrovia.ep.app.util

import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import java.util.Date

object UseNoticeUtils {

    /**
     * Every call with the flag set writes to preferences, so it must be called once per login for
     * the counts to mean anything.
     */
    fun show(): Boolean {
        try {
            // false 为还没没有展示消息，检测展示次数
            if (!getIsClickUseHint()){
                // This early return skips counting entirely, so the day's counter only starts once
                // the flag becomes true.
                return true
            }
            // 没有记录日期；或者日期不等于当前日期;记录日期和记录次数为当前日期
            if (MyDateUtils.formatTime(Date(), "yyyy-MM-dd") != getDate()){
                // 保存当前日期
                saveDate(Date())
                // getDate returns an empty string when nothing is stored, so the first counted
                // call always takes this reset branch.
                saveLoginNum(1)
            }else{
                saveLoginNum(getLoginNum() + 1)
            }

            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so this read sees the value just saved.
            val loginNum = getLoginNum()
            // 当没有记录日期时，num = 1；不会触发消息
            if (loginNum >= 5 && (loginNum % 2) == 1){
                // Examples: counts 1 to 4 give false, 5 gives true, 6 gives false, 7 gives true.
                return true
            }
            return false
        } catch (e: Exception) {
            // Any failure here hides the notice instead of crashing.
            return false
        }
    }

    fun saveIsClickUseHint(isClick:Boolean) {
        val sp = MyApplication.getContext().getSharedPreferences(GlobalConsts.sharedFileName, 0)
        val editor = sp.edit()
        editor.putBoolean(GlobalConsts.isClickUseHint, isClick)
        editor.apply() // 提交数据
    }

    fun getIsClickUseHint():Boolean {
        return MyApplication.getContext().getSharedPreferences(
            GlobalConsts.sharedFileName,
            0
        ).getBoolean(GlobalConsts.isClickUseHint, false)
    }

    fun saveDate(date:Date) {
        val sp = MyApplication.getContext().getSharedPreferences(GlobalConsts.sharedFileName, 0)
        val editor = sp.edit()
        editor.putString(GlobalConsts.showUseNoticeDate, MyDateUtils.formatTime(date, "yyyy-MM-dd"))
        editor.apply() // 提交数据
    }

    fun getDate():String {
        return MyApplication.getContext().getSharedPreferences(
            GlobalConsts.sharedFileName,
            0
        ).getString(GlobalConsts.showUseNoticeDate, "") ?: ""
    }

    private fun saveLoginNum(num: Int) {
        val sp = MyApplication.getContext().getSharedPreferences(GlobalConsts.sharedFileName, 0)
        val editor = sp.edit()
        editor.putInt(GlobalConsts.todayLoginNum, num)
        editor.apply() // 提交数据
    }

    private fun getLoginNum(): Int {
        return MyApplication.getContext().getSharedPreferences(
            GlobalConsts.sharedFileName,
            0
        ).getInt(GlobalConsts.todayLoginNum, 0)
    }
}
