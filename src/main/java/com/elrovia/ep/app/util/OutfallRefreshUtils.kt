/*
 * Clears, force-refreshes and backfills cached data for one outfall. Cache keys join the current
 * company id with the outfall id, so each call acts on whichever company is selected at that
 * moment. ensureLastHourData looks for the previous hour in the in-memory hour cache. If that hour
 * is absent, it starts a rate-limited background fetch of the last 24 hours and then announces it
 * by local broadcast.
 */
package com.elrovia.ep.app.util

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.hutool.core.date.DateUtil
import com.google.gson.Gson
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.cache.ApiDataCache
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.network.platform.OutfallNewestFromServer
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 排口刷新/缓存统一工具：集中清理缓存、强制刷新最新数据、按需确保 24 小时数据可用。
 */
object OutfallRefreshUtils {
    /** 构造小时数据缓存键（公司 + 排口） */
    private fun hourCacheKey(outfallId: String): String {
        // With no company the id falls back to "default"; company c1 and outfall o9 give
        // outfall_hour_data_c1_o9.
        val comp = CompanyUtils.get()
        val cid = comp?.id ?: "default"
        return "outfall_hour_data_${cid}_${outfallId}"
    }

    /** 构造天数据缓存键（公司 + 排口） */
    private fun dayCacheKey(outfallId: String): String {
        val comp = CompanyUtils.get()
        val cid = comp?.id ?: "default"
        return "outfall_day_data_${cid}_${outfallId}"
    }

    /** 清理指定排口的所有数据缓存（最新/小时/天） */
    fun clearOutfallCache(outfallId: String) {
        // Removals run in sequence and an exception aborts the remaining steps, except for the
        // hour API key, whose own try lets the day key still be removed.
        try {
            // 内存缓存
            OutfallDataCache.outfallNewestDataCache.remove(outfallId)
            OutfallDataCache.outfallHourDataCache.remove(outfallId)
            OutfallDataCache.outfallDayDataCache.remove(outfallId)
            // 时间戳
            OutfallDataCache.outfallNewestDataStorageTimeMap.remove(outfallId)
            OutfallDataCache.outfallHourDataStorageTimeMap.remove(outfallId)
            // 接口数据缓存（公司限定）
            try { ApiDataCache.getInstance().remove(hourCacheKey(outfallId)) } catch (_: Exception) {}
            ApiDataCache.getInstance().remove(dayCacheKey(outfallId))
        } catch (_: Exception) {
            // 忽略异常
        }
    }

    /** 从实时数据 SP 缓存中移除指定排口（不影响其他排口） */
    fun removeRealTimeCache(outfallId: String) {
        // Returns without writing when nothing is cached; otherwise writes back every entry except
        // the given id under the company-scoped spKey().
        try {
            val current = OutfallRealTimeDataCacheUtils.getAll()
            if (current.isEmpty()) return
            val filtered = current.filter { it.id != outfallId }
            val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            sp.edit().putString(spKey(), Gson().toJson(filtered)).apply()
        } catch (_: Exception) {
            // 忽略异常
        }
    }

    private fun spKey(): String {
        val comp = CompanyUtils.get()
        val cid = comp?.id ?: "default"
        return "${GlobalConsts.outfallRealTimeDataCache}_${cid}"
    }

    /** 同步方式强制刷新最新数据并返回 OutfallLiveData（适合非 suspend 场景） */
    fun forceRefreshNewest(outfallId: String): OutfallLiveData? {
        // The request cache and local caches are emptied before the fetch; a failure here is
        // ignored, but an exception from the fetch reaches the caller and a null result is passed
        // on.
        try { OutfallNewestFromServer.clearRequestCache(outfallId) } catch (_: Exception) {}
        // 预先清理本地旧缓存，增强“强制刷新”的语义
        clearOutfallCache(outfallId)
        return OutfallNewestFromServer.getByOutfallId(outfallId)
    }

    // 最近一次触发确保拉取的时间，进一步降低重复触发
    private val lastEnsureHourTriggerMap = HashMap<String, Long>()

    /** 按需确保最近一小时数据可用：若缺失则触发一次拉取并广播更新（带频率限制） */
    fun ensureLastHourData(outfall: Outfall, minIntervalMs: Long = 120000L) {
        try {
            val now = System.currentTimeMillis()
            // An outfall never triggered reads 0, so its first call passes; with the default
            // 120000 ms, a call 90 s after a trigger returns here.
            val lastTrig = lastEnsureHourTriggerMap[outfall.id] ?: 0L
            if (now - lastTrig < minIntervalMs) return

            // Start of the current hour minus one: at 14:37 the target is hour 13, compared as a
            // yyyy-MM-dd HH string.
            val lastHour = DateUtil.offsetHour(DateUtil.beginOfHour(Date()), -1)
            val lastHourStr = MyDateUtils.formatTime(lastHour, "yyyy-MM-dd HH")
            var present = false
            OutfallDataCache.getOutfallHourData(outfall.id)?.forEach {
                // Entry times are tried with seconds, then minutes, then hour only; unparseable
                // entries are skipped, and any match marks the hour present.
                val dt = MyDateUtils.parseTime(it.jcsj, "yyyy-MM-dd HH:mm:ss")
                    ?: MyDateUtils.parseTime(it.jcsj, "yyyy-MM-dd HH:mm")
                    ?: MyDateUtils.parseTime(it.jcsj, "yyyy-MM-dd HH")
                val s = dt?.let { d -> MyDateUtils.formatTime(d, "yyyy-MM-dd HH") }
                if (s == lastHourStr) { present = true; return@forEach }
            }
            if (present) return
            // 仅在分钟>5 时触发，带频率限制（默认 120 秒）
            val minuteNow = java.util.Calendar.getInstance().get(java.util.Calendar.MINUTE)
            // In the first five minutes of an hour nothing is fetched and no trigger time is
            // recorded, so a later call can still fetch.
            if (minuteNow <= 5) return
            // Recorded before the fetch starts, so a failed fetch still blocks retries for
            // minIntervalMs.
            lastEnsureHourTriggerMap[outfall.id] = now
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val data = PlatformHistoryDataService.getLast24HoursData(outfall)
                    // The broadcast carries the outfall id and is sent only when hour data came
                    // back; errors in the coroutine are swallowed.
                    if (data.hourDataResult.data != null) {
                        val intent = Intent(GlobalConsts.ACTION_HOUR_DATA_UPDATED).apply { putExtra(GlobalConsts.EXTRA_OUTFALL_ID, outfall.id) }
                        LocalBroadcastManager.getInstance(MyApplication.context).sendBroadcast(intent)
                    }
                } catch (_: Exception) { }
            }
        } catch (_: Exception) {}
    }
}
