/*
 * Keeps outfall alarm settings and last-alarm times in shared preferences, and decides whether
 * another fault or warning alarm is due. Cycles are minute counts. Last-alarm times are stored per
 * outfall under a key prefix followed by the outfall id, at minute precision. A missing time reads
 * back as 2000-01-01, so an outfall that has never alarmed is due at once. The save*DataTime
 * methods reset that clock, isFaultAlarm and isWarnAlarm compare elapsed minutes with the cycle,
 * and LED cycles and a cycle set are stored as well.
 */
package com.elrovia.ep.app.util

import android.content.Context
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import java.util.Calendar
import java.util.Date

object DataAlarmCycleUtils {

    /**
     * 排口报警提醒
     * 获取排口故障报警周期
     * @return Int
     */
    fun getOutfallFaultDataAlarmCycle():Int{
        // The result is 5 minutes both when the key is absent and when reading the preferences
        // throws.
        var dataAlarmCycle = 5
        try {
            dataAlarmCycle = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
                .getInt(GlobalConsts.faultDataAlarm,5)
        }catch (_:Exception){}
        return dataAlarmCycle
    }

    /**
     * 排口报警提醒
     * 设置排口故障报警周期
     */
    fun setOutfallFaultDataAlarmCycle(cycle:Int){
        val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        sharedPreferences.edit().putInt(GlobalConsts.faultDataAlarm,cycle).apply()
    }

    private val dateFormat = "yyyy-MM-dd HH:mm"
    /**
     * 排口报警提醒
     * 写入排口故障数据报警时间
     */
    fun saveFaultDataTime(outfallId: String) {
        val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        // Seconds are dropped, so a save at 10:07:50 reads back as 10:07:00, which can make the
        // next alarm due up to a minute early.
        val dateTime = MyDateUtils.formatTime(Date(), dateFormat)
        sharedPreferences.edit().apply {
            putString( GlobalConsts.lastFaultDataAlarmTime+outfallId,dateTime)
        }.apply()
    }

    /**
     * 排口报警提醒
     * 获取排口故障数据报警时间
     */
    fun getFaultDataTime(outfallId: String):Date{
        val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val timestamp = sharedPreferences.getString(GlobalConsts.lastFaultDataAlarmTime+outfallId, "2000-01-01 00:00")
        val parsedDate = MyDateUtils.parseTime(timestamp, dateFormat)
        // The deprecated Date constructor counts years from 1900 and months from zero, so (100, 0,
        // 1) is 2000-01-01 00:00 local time; this applies when the stored string does not parse.
        return parsedDate ?: Date(100, 0, 1, 0, 0) // 返回2000-01-01 00:00
    }

    /**
     * 排口报警提醒
     * 是否是故障报警时间
     * @param outfallId String
     * @return Boolean
     */
    fun isFaultAlarm(outfallId: String):Boolean{
        try {
            if (outfallId.isNotEmpty()){
                val cycle = getOutfallFaultDataAlarmCycle()
                // A cycle of 0 turns fault alarms off, and the method then reports false.
                if (cycle != 0){
                    val faultDataTime = getFaultDataTime(outfallId)
                    // Integer division truncates: with a last alarm at 10:00 and a cycle of 5, the
                    // answer is 4 and false at 10:04:59, and 5 and true at 10:05:00.
                    val diffInMinutes: Long = (Calendar.getInstance().time.time - faultDataTime.time) / (1000 * 60)
                    return diffInMinutes >= cycle
                }
            }
        }catch (_:Exception){}
        // An empty outfall id, a zero cycle, or any exception all end up here as "not due".
        return false
    }






    fun getOutfallLEDDataAlarmCycleSet(context: Context): HashSet<Int> {
        // This set lives in its own preferences file, "AlarmCyclePrefs", apart from
        // GlobalConsts.sharedFileName, and setOutfallLWarnDataAlarmCycleSet writes to the same
        // file and key.
        val sharedPreferences = context.getSharedPreferences("AlarmCyclePrefs", Context.MODE_PRIVATE)
        val selectedSet = sharedPreferences.getStringSet("selectedAlarmCycles", HashSet())
        // Entries that do not parse as integers are dropped silently, and a missing set gives an
        // empty one.
        return selectedSet?.mapNotNull { it.toIntOrNull() }?.toHashSet() ?: HashSet()
    }

    /**
     * 排口报警提醒
     * 设置排口预警报警周期
     */
    fun setOutfallLWarnDataAlarmCycleSet(context: Context, cycles: HashSet<Int>) {
        val sharedPreferences = context.getSharedPreferences("AlarmCyclePrefs", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // SharedPreferences holds only string sets, so each Int is stored as its decimal text and
        // parsed back when read.
        editor.putStringSet("selectedAlarmCycles", cycles.map { it.toString() }.toSet())
        editor.apply()
    }




    /**
     * 排口报警提醒
     * 获取排口预警报警周期
     * @return Int
     */
    fun getOutfallWarnDataAlarmCycle():Int{
        // The 5 applies only if reading throws; an absent key gives 0, and isWarnAlarm then
        // returns true without comparing times.
        var dataAlarmCycle = 5
        try {
            dataAlarmCycle = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
                .getInt(GlobalConsts.warnDataAlarm,0)
        }catch (_:Exception){}
        return dataAlarmCycle
    }

    /**
     * 排口报警提醒
     * 获取排口预警报警周期
     * @return List<Int>
     */
    fun getOutfallLEDDataAlarmCycle():List<Int>{
        val cycles = listOf(
            0,
            30,
            35,
            40,
            45,
            50,
            55)
        var dataAlarmCycle = listOf(0)
        try {
            val cycle = MyApplication.context.getSharedPreferences(GlobalConsts.LshareFileName, Context.MODE_PRIVATE)
                .getInt(GlobalConsts.ledDataAlarm,0)
            // A stored value in the allowed list gives just that value, for example 35 gives [35];
            // any other value, such as 20, gives all seven options.
            dataAlarmCycle = if (cycles.contains(cycle)) {
                listOf(cycle)
            } else {
                cycles
            }
        }catch (_:Exception){}
        return dataAlarmCycle
    }




    /**
     * 排口报警提醒
     * 设置排口预警报警周期
     */
    fun setOutfallLWarnDataAlarmCycle(cycle:Int){
        val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        sharedPreferences.edit().putInt(GlobalConsts.ledDataAlarm,cycle).apply()
    }

    /**
     * 排口报警提醒
     * 设置排口预警报警周期
     */
    fun setOutfallWarnDataAlarmCycle(cycle:Int){
        val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        sharedPreferences.edit().putInt(GlobalConsts.warnDataAlarm,cycle).apply()
    }


    /**
     * 排口报警提醒
     * 写入排口预警数据报警时间
     */
    fun saveWarnDataTime(outfallId: String) {
        val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val dateTime = MyDateUtils.formatTime(Date(), dateFormat)
        sharedPreferences.edit().apply {
            putString( GlobalConsts.lastWarnDataAlarmTime+outfallId,dateTime)
        }.apply()
    }

    /**
     * 排口报警提醒
     * 获取排口预警数据报警时间
     */
    fun getWarnDataTime(outfallId: String):Date{
        val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val timestamp = sharedPreferences.getString(GlobalConsts.lastWarnDataAlarmTime+outfallId, "2000-01-01 00:00")
        val parsedDate = MyDateUtils.parseTime(timestamp, dateFormat)
        return parsedDate ?: Date(100, 0, 1, 0, 0) // 返回2000-01-01 00:00
    }

    /**
     * 排口报警提醒
     * 是否是预警报警时间
     * @param outfallId String
     * @return Boolean
     */
    fun isWarnAlarm(outfallId: String):Boolean{
        try {
            if (outfallId.isNotEmpty()){
                val cycle = getOutfallWarnDataAlarmCycle()
                // A cycle of 0 skips the time comparison, and the method then falls through to
                // return true.
                if (cycle != 0){
                    val faultDataTime = getWarnDataTime(outfallId)
                    val diffInMinutes: Long = (Calendar.getInstance().time.time - faultDataTime.time) / (1000 * 60)
                    return diffInMinutes >= cycle
                }
            }
        }catch (_:Exception){}
        // Unlike isFaultAlarm, falling through here after an empty id, a zero cycle or an
        // exception returns true, so the warning is treated as due.
        return true
    }


    fun clearAllAlarmTimesForDebug() {
        try {
            val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            // Every key that starts with either prefix is removed, so all outfalls lose their
            // last-alarm times and each one is due on its next check.
            val allKeys = sharedPreferences.all.keys
            allKeys.forEach { key ->
                if (key.startsWith(GlobalConsts.lastFaultDataAlarmTime) || key.startsWith(GlobalConsts.lastWarnDataAlarmTime)) {
                    editor.remove(key)
                }
            }
            editor.apply()
        } catch (_: Exception) {}
    }
}
