/*
 * Keeps, for each outfall id, a list of minute readings limited to the current clock hour. The
 * list lives in two maps in OutfallDataCache: one holds the readings and the other holds the hour
 * key they belong to. mergeCurrentHourMinuteData drops incoming items from other hours and throws
 * away a cached list from an earlier hour. It then overlays new readings on old ones by jcsj,
 * sorts the result newest first and writes both maps together. getCurrentHourMinuteData returns
 * the list only while its stored hour key matches the hour of now.
 */
package com.elrovia.ep.app.cache

import android.util.Log

import cn.hutool.core.date.DateUtil

import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.util.MyDateUtils

import java.util.Date

object OutfallMinuteCache {

    /**
     * 合并当前小时分钟数据：按 jcsj 去重并覆盖，只保留本小时
     */
    fun mergeCurrentHourMinuteData(
        outfallId: String,
        now: Date,
        newList: ArrayList<OutfallLiveData>?
    ): ArrayList<OutfallLiveData>? {
        // With no new data nothing is written, and the caller gets whatever is cached for this
        // hour, which can be null.
        if (newList.isNullOrEmpty()) {
            return getCurrentHourMinuteData(outfallId, now)
        }

        try {
            val targetHourKey = try {
                MyDateUtils.formatTime(DateUtil.beginOfHour(now), "yyyy-MM-dd HH")
            } catch (e: Exception) {
                Log.w("OutfallMinuteCache", "计算本小时key失败: ${e.message}")
                null
            }
            // If the hour key cannot be built, the input comes back unchanged and is not cached.
            if (targetHourKey.isNullOrBlank()) return newList

            // With now at 10:25, an item at 10:05:00 is kept, while an item at 09:59:00 or one
            // whose jcsj cannot be parsed is dropped.
            val hourOnly = newList.filter { item ->
                toHourKey(item.jcsj) == targetHourKey
            }
            if (hourOnly.isEmpty()) {
                return getCurrentHourMinuteData(outfallId, now)
            }

            // A stored key from an earlier hour marks the list as stale, so both entries are
            // removed and the merge starts empty.
            val existingForOutfall = if (OutfallDataCache.outfallCurrentHourMinuteHourKeyMap[outfallId] == targetHourKey) {
                OutfallDataCache.outfallCurrentHourMinuteDataCache[outfallId]
            } else {
                OutfallDataCache.outfallCurrentHourMinuteDataCache.remove(outfallId)
                OutfallDataCache.outfallCurrentHourMinuteHourKeyMap.remove(outfallId)
                null
            }

            // Keyed by the raw jcsj string, so items with a null jcsj are skipped in both passes.
            val map = LinkedHashMap<String, OutfallLiveData>()
            // 先放入旧缓存
            existingForOutfall?.forEach { old ->
                val key = old.jcsj ?: return@forEach
                map[key] = old
            }
            // 再写入新数据（以 jcsj 为主键覆盖）
            hourOnly.forEach { new ->
                val key = new.jcsj ?: return@forEach
                val old = map[key]
                if (old != null) {
                    // When a reading with the same jcsj already exists,
                    // preserveImportantFields(new, old) runs before the new object replaces it.
                    OutfallDataCache.preserveImportantFields(new, old)
                }
                map[key] = new
            }

            // 排序并更新当前小时的分钟数据缓存
            val sorted = map.values.sortedByDescending {
                // Each of three patterns is tried in turn; if none parses, the time is 0 and the
                // item sorts last.
                val t = MyDateUtils.parseTime(it.jcsj, "yyyy-MM-dd HH:mm:ss")
                    ?: MyDateUtils.parseTime(it.jcsj, "yyyy-MM-dd HH:mm")
                    ?: MyDateUtils.parseTime(it.jcsj, "yyyy-MM-dd HH")
                t?.time ?: 0L
            }
            val finalList = ArrayList(sorted)
            // The list and its hour key are written together, because getCurrentHourMinuteData
            // trusts the list only when the key matches.
            OutfallDataCache.outfallCurrentHourMinuteDataCache[outfallId] = finalList
            OutfallDataCache.outfallCurrentHourMinuteHourKeyMap[outfallId] = targetHourKey
            return finalList
        } catch (e: Exception) {
            Log.w("OutfallMinuteCache", "合并本小时分钟数据异常: ${e.message}")
        }
        // Reached only after an exception, and it returns the input without filtering or caching
        // it.
        return newList
    }

    /**
     * Returns the hour string of a timestamp, or null when the value is blank or fits none of the
     * three patterns.
     */
    private fun toHourKey(jcsj: String?): String? {
        if (jcsj.isNullOrBlank()) return null
        val d = MyDateUtils.parseTime(jcsj, "yyyy-MM-dd HH:mm:ss")
            ?: MyDateUtils.parseTime(jcsj, "yyyy-MM-dd HH:mm")
            ?: MyDateUtils.parseTime(jcsj, "yyyy-MM-dd HH")
        return d?.let { MyDateUtils.formatTime(it, "yyyy-MM-dd HH") }
    }

    /**
     * 获取指定排口的当前小时分钟数据
     */
    fun getCurrentHourMinuteData(outfallId: String, now: Date = Date()): ArrayList<OutfallLiveData>? {
        try {
            val hourKey = MyDateUtils.formatTime(DateUtil.beginOfHour(now), "yyyy-MM-dd HH")
            // A mismatched key gives null, but the stale entry is left in place; only a merge
            // removes it.
            val cached = if (OutfallDataCache.outfallCurrentHourMinuteHourKeyMap[outfallId] == hourKey) {
                OutfallDataCache.outfallCurrentHourMinuteDataCache[outfallId]
            } else null
            return cached
        } catch (e: Exception) {
            Log.w("OutfallMinuteCache", "获取本小时分钟缓存异常: ${e.message}")
        }
        return null
    }
}
