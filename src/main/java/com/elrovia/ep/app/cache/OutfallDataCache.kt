/*
 * Keeps per-outfall OutfallLiveData in process-wide maps for the newest reading, the hourly
 * series, the day-average series and current-hour minute data. Hour and day series are also
 * mirrored into ApiDataCache under keys scoped by the current company id. Each save method fills
 * blank fields in incoming records from the matching cached record through preserveImportantFields
 * before replacing it. Readers check memory first; for hour and day series they refill memory from
 * ApiDataCache when the map entry is missing or empty. Hour-series writes are gated on the jcsj
 * strings, and the same previous-full-hour target drives shouldRequestServerForHourData and
 * calculateTargetHourTime.
 */
package com.elrovia.ep.app.cache

import android.util.Log

import cn.hutool.core.date.DateUtil

import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.MyDateUtils

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * 管理排口实时数据和小时数据的内存缓存
 * 提供缓存的获取、存储和检查功能
 * 负责数据合并、字段保留和缓存管理的核心逻辑
 */
object OutfallDataCache {

    /**
     * 按排口ID缓存最新实时数据
     * Key: 排口ID, Value: 最新实时数据
     */
    val outfallNewestDataCache = HashMap<String, OutfallLiveData>()

    /**
     * 按排口ID缓存小时数据
     * Key: 排口ID, Value: 小时数据列表
     */
    val outfallHourDataCache = HashMap<String, ArrayList<OutfallLiveData>>()

    /**
     * 按排口ID缓存日均数据。
     * Key: 排口ID, Value: 日均折线数据（按天逆序）。
     */
    val outfallDayDataCache = HashMap<String, ArrayList<OutfallLiveData>>()

    /**
     * 按排口ID缓存当前小时分钟数据
     * Key: 排口ID, Value: 当前小时分钟数据列表
     */
    val outfallCurrentHourMinuteDataCache = HashMap<String, ArrayList<OutfallLiveData>>()

    /**
     * 按排口ID记录当前小时分钟数据对应的小时Key
     * Key: 排口ID, Value: 小时Key
     */
    val outfallCurrentHourMinuteHourKeyMap = HashMap<String, String>()

    /**
     * 按排口ID缓存最新实时数据的存储时间戳
     * Key: 排口ID, Value: 存储时间戳（毫秒）
     */
    val outfallNewestDataStorageTimeMap = HashMap<String, Long>()

    /**
     * 按排口ID缓存小时数据的存储时间戳
     * Key: 排口ID, Value: 存储时间戳（毫秒）
     */
    val outfallHourDataStorageTimeMap = HashMap<String, Long>()

    /**
     * gf42设备前5分钟保留旧缓存时，记录需要更新的排口ID
     * Key: 排口ID, Value: 记录保留缓存时的时间戳（毫秒）
     */
    private val gf42PendingUpdateTimeMap = HashMap<String, Long>()

    /**
     * 对持久化缓存Key进行“企业隔离”，避免不同企业共享同一份。
     */
    private fun companyPrefix(): String {
        val company = CompanyUtils.get()
        // CompanyUtils.get() may yield null; the id then falls back to "default", so every entry
        // written without a company shares the "default_" prefix.
        val companyId = (company?.id ?: "default")
        return "${companyId}_"
    }

    private fun hourCacheKey(outfallId: String): String {
        // Example: company id C1 and outfall O7 build "outfall_hour_data_C1_O7", so two companies
        // with the same outfall id get separate persisted entries.
        return "outfall_hour_data_${companyPrefix()}${outfallId}"
    }

    private fun dayCacheKey(outfallId: String): String {
        // Differs from the hour key only in its leading word, so the hour and day series of one
        // outfall never overwrite each other in ApiDataCache.
        return "outfall_day_data_${companyPrefix()}${outfallId}"
    }

    /**
     * 日均数据的备份key。
     */
    private fun dayBackupCacheKey(outfallId: String): String {
        // Written alongside the main day key by saveOutfallDayData, and read by getOutfallDayData
        // only when the main key yields nothing.
        return "outfall_day_data_bak_${companyPrefix()}${outfallId}"
    }

    /**
     * 获取当前实时数据缓存
     */
    fun getOutfallNewestData(outfallId: String): OutfallLiveData? {
        // Reads memory only. Unlike the hour and day getters it has no persisted fallback, so it
        // returns null after clearCache or in a fresh process until saveOutfallNewestData runs.
        return outfallNewestDataCache[outfallId]
    }

    /**
     * 保存小时数据到缓存（带数据源感知）
     * @param outfallId 排口ID
     * @param dataList 小时数据列表
     * @return 保存的数据列表，如果数据不适合缓存则返回null
     */
    fun saveOutfallHourData(outfallId: String, dataList: ArrayList<OutfallLiveData>?): ArrayList<OutfallLiveData>? {
        // Null or empty input is rejected before any parsing, which leaves both the memory and the
        // persisted hour caches untouched.
        if (dataList.isNullOrEmpty()) {
            return null
        }

        try {
            // 检查时间格式并获取格式化信息
            val firstTime = dataList[0].jcsj
            // isHourlyFmt, hourLikeCount and strictHourlyCount feed only the diagnostic log below;
            // the decisions rest on parsedLatest, cachedLatest, the all-hour check and the gf42
            // rule.
            val isHourlyFmt = firstTime?.let { isHourlyData(it) } == true
            val hourLikeCount = dataList.count { it.jcsj?.let { t -> isHourData(t) } == true }
            // Every entry is truncated to the start of its hour and the largest wins, so list
            // order does not matter; entries whose jcsj fails to parse are dropped instead of
            // failing the call.
            val parsedLatest = dataList.mapNotNull { d -> parseToHourDate(d.jcsj) }.maxByOrNull { it.time }
            val parsedFirst = parseToHourDate(firstTime)
            // The latest hour already held in memory for this outfall; it is null when nothing is
            // cached or when no cached jcsj parses.
            val cachedLatest = outfallHourDataCache[outfallId]?.mapNotNull { d -> d.jcsj?.let { parseToHourDate(it) } }?.maxByOrNull { it.time }
            // 目标最新小时：上一个整点（如10:xx -> 09:00:00）
            val targetLatestHour = DateUtil.offsetHour(DateUtil.beginOfHour(Date()), -1)
            // shouldCache 判定：最新数据时间等于目标最新小时，或新于已缓存，或尚无缓存
            val shouldCache = when {
                // Worked case at 10:20, where the target is 09:00: an incoming latest of 09 takes
                // this branch, and a latest of 08 against a cached 07 takes the next one. A latest
                // of 08 against a cached 08 falls to else, unless the slot is empty.
                parsedLatest != null && parsedLatest.time == targetLatestHour.time -> true
                parsedLatest != null && cachedLatest != null && parsedLatest.time > cachedLatest.time -> true
                // isNullOrEmpty covers both a missing entry and an empty list, so a first save is
                // accepted even when its latest hour is several hours old.
                outfallHourDataCache[outfallId].isNullOrEmpty() && parsedLatest != null -> true
                else -> false
            }
            // 统计分钟和秒均为0的“严格整点”时间点数量
            val strictHourlyCount = try {
                // A pure "yyyy-MM-dd HH" string parses to minute 0 and second 0 and counts here,
                // as does one ending in ":00:00"; one ending in ":30" does not.
                dataList.count { d ->
                    d.jcsj?.let { t ->
                        val ts = parseTimeString(t)
                        if (ts > 0L) {
                            val cal = Calendar.getInstance().apply { timeInMillis = ts }
                            cal.get(Calendar.MINUTE) == 0 && cal.get(Calendar.SECOND) == 0
                        } else false
                    } ?: false
                }
            } catch (_: Exception) { 0 }
            Log.d(
                "OutfallDataCache",
                "saveOutfallHourData 入参：outfall=${outfallId}, dataSource=${dataList.getOrNull(0)?.dataSource ?: ""}, " +
                        "首条时间=${parsedFirst?.let { MyDateUtils.formatTime(it, "yyyy-MM-dd HH") } ?: "null"}, " +
                        "最新时间=${parsedLatest?.let { MyDateUtils.formatTime(it, "yyyy-MM-dd HH") } ?: "null"}, " +
                        "缓存最新=${cachedLatest?.let { MyDateUtils.formatTime(it, "yyyy-MM-dd HH") } ?: "null"}, " +
                        "目标小时=${MyDateUtils.formatTime(targetLatestHour, "yyyy-MM-dd HH")}, " +
                        "首条isHourFmt=$isHourlyFmt, 有效小时条数=$hourLikeCount, 严格整点条数=$strictHourlyCount, shouldCache=$shouldCache"
            )

            // A rejection returns null and keeps the old list and its storage time, so callers can
            // read null as "nothing new was cached".
            if (!shouldCache) {
                Log.d(
                    "OutfallDataCache",
                    "saveOutfallHourData 放弃缓存：未命中目标小时且不新于缓存，保持现状。outfall=$outfallId"
                )
                return null
            }
            // 要求所有数据均为小时粒度
            val allAreHour = dataList.all { it.jcsj?.let { t -> isHourData(t) } == true }
            // A single entry whose jcsj is null or carries minutes or seconds rejects the whole
            // list, because isHourData accepts only the exact "yyyy-MM-dd HH" shape.
            if (!allAreHour) {
                Log.w(
                    "OutfallDataCache",
                    "saveOutfallHourData 放弃缓存：存在非小时粒度数据（要求yyyy-MM-dd HH）。outfall=$outfallId"
                )
                return null
            }

            // 对于gf42设备的小时数据，在前5分钟内保留旧缓存
            if (dataList[0].dataSource?.contains("gf42") == true) {
                // Only the first entry's dataSource is examined, so a list that mixes sources is
                // classified by its head.
                val cal = Calendar.getInstance()
                val minute = cal.get(Calendar.MINUTE)
                // Minutes 0 through 5 inclusive hold the write back: the outfall and the current
                // millis go into gf42PendingUpdateTimeMap, and the earlier hourly list stays in
                // place.
                if (minute <= 5) {
                    // 记录需要更新的排口ID和时间戳
                    gf42PendingUpdateTimeMap[outfallId] = System.currentTimeMillis()
                    Log.d("OutfallDataCache", "gf42前5分钟，保留旧小时缓存，记录待更新：outfall=$outfallId, minute=$minute")
                    // The caller gets the same null as for a rejected list, although this list
                    // passed every earlier check.
                    return null
                }
            }

            // 保留重要字段
            val existingHourData = outfallHourDataCache[outfallId]
            if (!existingHourData.isNullOrEmpty()) {
                // This must run before the map is overwritten, because the old list is the source.
                // It mutates the incoming entries in place, so the stored and returned list
                // carries the filled-in fields.
                preserveHourDataImportantFields(dataList, existingHourData)
            }

            // 保存到缓存
            outfallHourDataCache[outfallId] = dataList
            // The map now holds the caller's own list instance, so any later change the caller
            // makes to that list is visible through the cache.
            outfallHourDataStorageTimeMap[outfallId] = System.currentTimeMillis()
            // 持久化小时数据
            ApiDataCache.getInstance().put(hourCacheKey(outfallId), dataList, 4L)
            Log.d(
                "OutfallDataCache",
                "saveOutfallHourData 成功：outfall=${outfallId}, 保存条数=${dataList.size}"
            )

            // On success the caller gets back the very instance that was just stored.
            return dataList

        } catch (e: Exception) {
            // Exceptions from parsing, formatting or the persisted write are logged and turned
            // into null. A failure in ApiDataCache.put still leaves memory and the storage time
            // already updated.
            Log.w("OutfallDataCache", "保存小时数据时发生异常: ${e.message}")
            return null
        }
    }

    /**
     * Returns the jcsj moment truncated to its hour; for example "…10:45:12" becomes 10:00:00 of
     * that day. Blank or unparseable input yields null.
     */
    private fun parseToHourDate(timeString: String?): Date? {
        if (timeString.isNullOrBlank()) return null
        val ts = parseTimeString(timeString)
        if (ts <= 0L) return null
        return try {
            DateUtil.beginOfHour(Date(ts))
        } catch (_: Exception) {
            null
        }
    }

    /**
     * 解析时间字符串为时间戳
     * 支持多种时间格式的解析
     */
    private fun parseTimeString(timeString: String): Long {
        // Every caller treats the 0L result as the failure signal: validateTimeFormat calls it
        // invalid, and parseToHourDate and strictHourlyCount reject any value not above zero.
        if (timeString.isBlank()) {
            return 0L
        }

        // 支持的时间格式列表
        val formats = listOf(
            java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()),
            java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault()),
            java.text.SimpleDateFormat("yyyy-MM-dd HH", java.util.Locale.getDefault())
        )

        // Patterns run from most to least precise, and the formatters are built on each call, so
        // no SimpleDateFormat instance is shared between calls. A string with seconds matches the
        // first pattern, one ending in minutes fails the first and matches the second, and a bare
        // hour reaches the third.
        for (format in formats) {
            try {
                val date = format.parse(timeString)
                if (date != null) {
                    return date.time
                }
            } catch (_: Exception) {
                // 继续尝试下一种格式
            }
        }

        // Logged at warn level for every string no pattern accepts, including each unparseable
        // jcsj in a save.
        Log.w("OutfallDataCache", "时间解析失败，所有格式都不匹配: $timeString")
        return 0L
    }

    /**
     * 验证时间格式的有效性
     */
    private fun validateTimeFormat(timeString: String): TimeFormatResult {
        // Wraps parseTimeString so the format checkers can first reject strings that no supported
        // pattern parses, before they apply their stricter regex.
        if (timeString.isBlank()) {
            return TimeFormatResult(false, 0L, "时间字符串为空")
        }

        val timestamp = parseTimeString(timeString)
        return if (timestamp == 0L) {
            TimeFormatResult(false, 0L, "时间格式不支持: $timeString")
        } else {
            TimeFormatResult(true, timestamp, "解析成功")
        }
    }

    /**
     * 时间格式解析结果
     */
    private data class TimeFormatResult(
        val isValid: Boolean,
        val timestamp: Long,
        val message: String
    )

    /**
     * 检查时间字符串是否为标准小时格式
     */
    private fun isHourlyData(timeString: String): Boolean {
        /**
         * Used only to compute isHourlyFmt for the save log. It returns true only for strings that
         * parse and also match four, two and two digits plus a two-digit hour, so "…10:00" parses
         * but returns false.
         */
        return try {
            // 先校验时间能否解析
            val timeResult = validateTimeFormat(timeString)
            if (!timeResult.isValid) {
                return false
            }

            // 检查是否为标准的小时格式 (yyyy-MM-dd HH)
            val isStandardHourFormat = timeString.matches(Regex("""\d{4}-\d{2}-\d{2} \d{2}"""))
            if (isStandardHourFormat) {
                Log.v("OutfallDataCache", "标准小时格式: $timeString -> true")
                return true
            }

            false
        } catch (e: Exception) {
            Log.e("OutfallDataCache", "小时数据格式检查异常: $timeString", e)
            false
        }
    }

    /**
     * 实时数据格式检查（秒级格式，或分钟不为00的分钟格式）
     */
    fun isRealTimeData(timeString: String): Boolean {
        // Returns true for a full timestamp with seconds, or for a minute timestamp whose minutes
        // are not "00". For example "…10:15" is real-time, while "…10:00" and the bare hour "…10"
        // are not.
        return try {
            // 先校验时间能否解析
            val timeResult = validateTimeFormat(timeString)
            if (!timeResult.isValid) {
                return false
            }

            // 模式匹配：按优先级排序
            when {
                // 1. 最高优先级：完整格式 (yyyy-MM-dd HH:mm:ss)
                timeString.matches(Regex("""\d{4}-\d{2}-\d{2} \d{2}:\d{2}:\d{2}""")) -> {
                    Log.v("OutfallDataCache", "完整格式实时数据: $timeString -> true")
                    true
                }
                // 2. 中等优先级：分钟格式 (yyyy-MM-dd HH:mm)
                timeString.matches(Regex("""\d{4}-\d{2}-\d{2} \d{2}:\d{2}""")) -> {
                    // 检查是否为小时数据：分钟为00时可能是小时数据
                    val timePart = timeString.split(" ")[1]
                    // Indexing [1] cannot fail here, because the matched regex guarantees exactly
                    // one space and one colon.
                    val minutePart = timePart.split(":")[1]
                    val isHourData = minutePart == "00"

                    // 如果不是小时数据，认为是实时数据
                    val isRealTime = !isHourData
                    Log.v("OutfallDataCache", "分钟格式实时数据检查: $timeString -> $isRealTime")
                    isRealTime
                }
                // 3. 其他格式（包括小时格式）都不是实时数据
                else -> {
                    // 检查是否为小时格式，提供详细日志
                    val isHourFormat = timeString.matches(Regex("""\d{4}-\d{2}-\d{2} \d{2}"""))
                    if (isHourFormat) {
                        Log.v("OutfallDataCache", "小时格式，非实时数据: $timeString -> false")
                    }
                    false
                }
            }
        } catch (e: Exception) {
            Log.e("OutfallDataCache", "实时数据格式检查异常: $timeString", e)
            false
        }
    }

    /**
     * 检查时间字符串是否为小时数据格式
     */
    fun isHourData(timeString: String): Boolean {
        // Called by saveOutfallHourData for every entry. The regex must match the whole string, so
        // a value carrying minutes or seconds returns false even though it parses.
        return try {
            // 先校验时间能否解析
            val timeResult = validateTimeFormat(timeString)
            if (!timeResult.isValid) {
                return false
            }

            // 检查是否为标准的小时数据格式 (yyyy-MM-dd HH)
            val isStandardHourFormat = timeString.matches(Regex("""\d{4}-\d{2}-\d{2} \d{2}"""))
            if (isStandardHourFormat) {
                Log.v("OutfallDataCache", "标准小时数据格式: $timeString -> true")
                return true
            }

            false
        } catch (e: Exception) {
            Log.e("OutfallDataCache", "小时数据格式检查异常: $timeString", e)
            false
        }
    }

    /**
     * 获取小时数据缓存，支持持久化缓存回退
     */
    fun getOutfallHourData(outfallId: String): ArrayList<OutfallLiveData>? {
        var data = outfallHourDataCache[outfallId]
        // A present but empty list counts as a miss, just like a missing key, and triggers the
        // persisted lookup.
        if (data.isNullOrEmpty()) {
            // 尝试从持久化缓存获取
            val persisted = ApiDataCache.getInstance().get(
                hourCacheKey(outfallId),
                object : com.google.gson.reflect.TypeToken<ApiDataCache.CacheItem<ArrayList<OutfallLiveData>>>(){}
            )
            // When the store has nothing either, the original value is returned: null for a
            // missing entry, or the empty list if memory held one.
            if (!persisted.isNullOrEmpty()) {
                // 回填到内存缓存
                outfallHourDataCache[outfallId] = persisted
                // After the backfill, later reads are served from memory until clearCache runs or
                // a save replaces the entry.
                data = persisted
            }
        }
        return data
    }


    /**
     * 保留重要字段的隔离函数
     * 新数据中为空的字段从旧缓存数据补齐
     *
     * @param newData 新数据（被补齐的数据，目标）
     * @param existingData 旧缓存数据（补齐来源）
     */
    fun preserveImportantFields(newData: OutfallLiveData, existingData: OutfallLiveData) {
        // 保留 sw 相关信息
        if (newData.sw.isNullOrBlank() && !existingData.sw.isNullOrBlank()) {
            // sw and swState are copied together so the state stays with the value it came with.
            // Example: a blank new sw, with old sw "12.3" and swState "1", gives the new record
            // both.
            newData.sw = existingData.sw
            newData.swState = existingData.swState
        }

        // swState 不是 "0"/"1" 时，沿用旧数据中有效的 swState
        if (newData.swState != "0" && newData.swState != "1"
            && (existingData.swState == "0" || existingData.swState == "1")
        ) {
            // Any state other than "0" or "1", null included, counts as invalid and is replaced
            // only by a valid old state; a valid new state is never overwritten.
            newData.swState = existingData.swState
        }

        // wd 为空时用新数据的 sw 补齐
        if (newData.wd.isNullOrBlank() && !newData.sw.isNullOrBlank()) {
            // wd is filled from the new record's own sw after the steps above. Continuing the
            // example, the record also gets wd "12.3" and wdState "1"; the old record's wd is
            // never consulted.
            newData.wd = newData.sw
            newData.wdState = newData.swState
        }

        // wdState 不是 "0"/"1" 时，沿用有效的 swState
        if (newData.wdState != "0" && newData.wdState != "1"
            && (newData.swState == "0" || newData.swState == "1")
        ) {
            // When wd was just copied from sw this changes nothing; otherwise an invalid wdState
            // takes a valid swState from the same record.
            newData.wdState = newData.swState
        }

        // 保留 eyhlDailyAvg
        if (newData.eyhlDailyAvg.isNullOrBlank() && !existingData.eyhlDailyAvg.isNullOrBlank()) {
            // Each daily-average block follows one rule: a null or blank new value takes the old
            // non-blank value, and a non-blank new value is kept even when it differs.
            newData.eyhlDailyAvg = existingData.eyhlDailyAvg
        }

        // 保留 dyhwDailyAvg
        if (newData.dyhwDailyAvg.isNullOrBlank() && !existingData.dyhwDailyAvg.isNullOrBlank()) {
            newData.dyhwDailyAvg = existingData.dyhwDailyAvg
        }

        // 保留 yyhtDailyAvg
        if (newData.yyhtDailyAvg.isNullOrBlank() && !existingData.yyhtDailyAvg.isNullOrBlank()) {
            newData.yyhtDailyAvg = existingData.yyhtDailyAvg
        }

        // 保留 ycDailyAvg
        if (newData.ycDailyAvg.isNullOrBlank() && !existingData.ycDailyAvg.isNullOrBlank()) {
            newData.ycDailyAvg = existingData.ycDailyAvg
        }

        // 保留 jbDailyAvg
        if (newData.jbDailyAvg.isNullOrBlank() && !existingData.jbDailyAvg.isNullOrBlank()) {
            newData.jbDailyAvg = existingData.jbDailyAvg
        }

        // 保留 benDailyAvg
        if (newData.benDailyAvg.isNullOrBlank() && !existingData.benDailyAvg.isNullOrBlank()) {
            newData.benDailyAvg = existingData.benDailyAvg
        }

        // 保留 ztDailyAvg
        if (newData.ztDailyAvg.isNullOrBlank() && !existingData.ztDailyAvg.isNullOrBlank()) {
            newData.ztDailyAvg = existingData.ztDailyAvg
        }

        // 保留 lhqDailyAvg
        if (newData.lhqDailyAvg.isNullOrBlank() && !existingData.lhqDailyAvg.isNullOrBlank()) {
            newData.lhqDailyAvg = existingData.lhqDailyAvg
        }

        // 保留 jwDailyAvg
        if (newData.jwDailyAvg.isNullOrBlank() && !existingData.jwDailyAvg.isNullOrBlank()) {
            newData.jwDailyAvg = existingData.jwDailyAvg
        }

        // 保留 phDailyAvg
        if (newData.phDailyAvg.isNullOrBlank() && !existingData.phDailyAvg.isNullOrBlank()) {
            newData.phDailyAvg = existingData.phDailyAvg
        }

        // 保留 adDailyAvg
        if (newData.adDailyAvg.isNullOrBlank() && !existingData.adDailyAvg.isNullOrBlank()) {
            newData.adDailyAvg = existingData.adDailyAvg
        }

        // 保留 hxxylDailyAvg
        if (newData.hxxylDailyAvg.isNullOrBlank() && !existingData.hxxylDailyAvg.isNullOrBlank()) {
            newData.hxxylDailyAvg = existingData.hxxylDailyAvg
        }

        // 保留 fjwztDailyAvg
        if (newData.fjwztDailyAvg.isNullOrBlank() && !existingData.fjwztDailyAvg.isNullOrBlank()) {
            newData.fjwztDailyAvg = existingData.fjwztDailyAvg
        }

        // 保留 ejbDailyAvg
        if (newData.ejbDailyAvg.isNullOrBlank() && !existingData.ejbDailyAvg.isNullOrBlank()) {
            newData.ejbDailyAvg = existingData.ejbDailyAvg
        }

        // 保留 zdDailyAvg
        if (newData.zdDailyAvg.isNullOrBlank() && !existingData.zdDailyAvg.isNullOrBlank()) {
            newData.zdDailyAvg = existingData.zdDailyAvg
        }

        // 保留 zlDailyAvg
        if (newData.zlDailyAvg.isNullOrBlank() && !existingData.zlDailyAvg.isNullOrBlank()) {
            newData.zlDailyAvg = existingData.zlDailyAvg
        }

        // 保留 anDailyAvg
        if (newData.anDailyAvg.isNullOrBlank() && !existingData.anDailyAvg.isNullOrBlank()) {
            newData.anDailyAvg = existingData.anDailyAvg
        }

        // 保留 cuDailyAvg
        if (newData.cuDailyAvg.isNullOrBlank() && !existingData.cuDailyAvg.isNullOrBlank()) {
            newData.cuDailyAvg = existingData.cuDailyAvg
        }

        // 保留 znDailyAvg
        if (newData.znDailyAvg.isNullOrBlank() && !existingData.znDailyAvg.isNullOrBlank()) {
            newData.znDailyAvg = existingData.znDailyAvg
        }

        // 保留 asDailyAvg
        if (newData.asDailyAvg.isNullOrBlank() && !existingData.asDailyAvg.isNullOrBlank()) {
            newData.asDailyAvg = existingData.asDailyAvg
        }

        // 保留 hgDailyAvg
        if (newData.hgDailyAvg.isNullOrBlank() && !existingData.hgDailyAvg.isNullOrBlank()) {
            newData.hgDailyAvg = existingData.hgDailyAvg
        }

        // 保留 cdDailyAvg
        if (newData.cdDailyAvg.isNullOrBlank() && !existingData.cdDailyAvg.isNullOrBlank()) {
            newData.cdDailyAvg = existingData.cdDailyAvg
        }

        // 保留 cr6DailyAvg
        if (newData.cr6DailyAvg.isNullOrBlank() && !existingData.cr6DailyAvg.isNullOrBlank()) {
            newData.cr6DailyAvg = existingData.cr6DailyAvg
        }

        // 保留 pbDailyAvg
        if (newData.pbDailyAvg.isNullOrBlank() && !existingData.pbDailyAvg.isNullOrBlank()) {
            newData.pbDailyAvg = existingData.pbDailyAvg
        }

        // 保留 niDailyAvg
        if (newData.niDailyAvg.isNullOrBlank() && !existingData.niDailyAvg.isNullOrBlank()) {
            newData.niDailyAvg = existingData.niDailyAvg
        }

        // 保留 crDailyAvg
        if (newData.crDailyAvg.isNullOrBlank() && !existingData.crDailyAvg.isNullOrBlank()) {
            newData.crDailyAvg = existingData.crDailyAvg
        }

        // ========== 达标比数据 ==========

        // 保留 eyhlRequiredRemainingAvg
        if (newData.eyhlRequiredRemainingAvg.isNullOrBlank() && !existingData.eyhlRequiredRemainingAvg.isNullOrBlank()) {
            // The required-remaining-average fields use the same fill-only-when-blank rule. A new
            // field on OutfallLiveData is carried over only if it gets its own block here.
            newData.eyhlRequiredRemainingAvg = existingData.eyhlRequiredRemainingAvg
        }

        // 保留 dyhwRequiredRemainingAvg
        if (newData.dyhwRequiredRemainingAvg.isNullOrBlank() && !existingData.dyhwRequiredRemainingAvg.isNullOrBlank()) {
            newData.dyhwRequiredRemainingAvg = existingData.dyhwRequiredRemainingAvg
        }

        // 保留 yyhtRequiredRemainingAvg
        if (newData.yyhtRequiredRemainingAvg.isNullOrBlank() && !existingData.yyhtRequiredRemainingAvg.isNullOrBlank()) {
            newData.yyhtRequiredRemainingAvg = existingData.yyhtRequiredRemainingAvg
        }

        // 保留 ycRequiredRemainingAvg
        if (newData.ycRequiredRemainingAvg.isNullOrBlank() && !existingData.ycRequiredRemainingAvg.isNullOrBlank()) {
            newData.ycRequiredRemainingAvg = existingData.ycRequiredRemainingAvg
        }

        // 保留 jbRequiredRemainingAvg
        if (newData.jbRequiredRemainingAvg.isNullOrBlank() && !existingData.jbRequiredRemainingAvg.isNullOrBlank()) {
            newData.jbRequiredRemainingAvg = existingData.jbRequiredRemainingAvg
        }

        // 保留 benRequiredRemainingAvg
        if (newData.benRequiredRemainingAvg.isNullOrBlank() && !existingData.benRequiredRemainingAvg.isNullOrBlank()) {
            newData.benRequiredRemainingAvg = existingData.benRequiredRemainingAvg
        }

        // 保留 ztRequiredRemainingAvg
        if (newData.ztRequiredRemainingAvg.isNullOrBlank() && !existingData.ztRequiredRemainingAvg.isNullOrBlank()) {
            newData.ztRequiredRemainingAvg = existingData.ztRequiredRemainingAvg
        }

        // 保留 lhqRequiredRemainingAvg
        if (newData.lhqRequiredRemainingAvg.isNullOrBlank() && !existingData.lhqRequiredRemainingAvg.isNullOrBlank()) {
            newData.lhqRequiredRemainingAvg = existingData.lhqRequiredRemainingAvg
        }

        // 保留 jwRequiredRemainingAvg
        if (newData.jwRequiredRemainingAvg.isNullOrBlank() && !existingData.jwRequiredRemainingAvg.isNullOrBlank()) {
            newData.jwRequiredRemainingAvg = existingData.jwRequiredRemainingAvg
        }

        // 保留 phRequiredRemainingAvg
        if (newData.phRequiredRemainingAvg.isNullOrBlank() && !existingData.phRequiredRemainingAvg.isNullOrBlank()) {
            newData.phRequiredRemainingAvg = existingData.phRequiredRemainingAvg
        }

        // 保留 adRequiredRemainingAvg
        if (newData.adRequiredRemainingAvg.isNullOrBlank() && !existingData.adRequiredRemainingAvg.isNullOrBlank()) {
            newData.adRequiredRemainingAvg = existingData.adRequiredRemainingAvg
        }

        // 保留 hxxylRequiredRemainingAvg
        if (newData.hxxylRequiredRemainingAvg.isNullOrBlank() && !existingData.hxxylRequiredRemainingAvg.isNullOrBlank()) {
            newData.hxxylRequiredRemainingAvg = existingData.hxxylRequiredRemainingAvg
        }

        // 保留 fjwztRequiredRemainingAvg
        if (newData.fjwztRequiredRemainingAvg.isNullOrBlank() && !existingData.fjwztRequiredRemainingAvg.isNullOrBlank()) {
            newData.fjwztRequiredRemainingAvg = existingData.fjwztRequiredRemainingAvg
        }

        // 保留 ejbRequiredRemainingAvg
        if (newData.ejbRequiredRemainingAvg.isNullOrBlank() && !existingData.ejbRequiredRemainingAvg.isNullOrBlank()) {
            newData.ejbRequiredRemainingAvg = existingData.ejbRequiredRemainingAvg
        }

        // 保留 zdRequiredRemainingAvg
        if (newData.zdRequiredRemainingAvg.isNullOrBlank() && !existingData.zdRequiredRemainingAvg.isNullOrBlank()) {
            newData.zdRequiredRemainingAvg = existingData.zdRequiredRemainingAvg
        }

        // 保留 zlRequiredRemainingAvg
        if (newData.zlRequiredRemainingAvg.isNullOrBlank() && !existingData.zlRequiredRemainingAvg.isNullOrBlank()) {
            newData.zlRequiredRemainingAvg = existingData.zlRequiredRemainingAvg
        }

        // 保留 anRequiredRemainingAvg
        if (newData.anRequiredRemainingAvg.isNullOrBlank() && !existingData.anRequiredRemainingAvg.isNullOrBlank()) {
            newData.anRequiredRemainingAvg = existingData.anRequiredRemainingAvg
        }

        // 保留 cuRequiredRemainingAvg
        if (newData.cuRequiredRemainingAvg.isNullOrBlank() && !existingData.cuRequiredRemainingAvg.isNullOrBlank()) {
            newData.cuRequiredRemainingAvg = existingData.cuRequiredRemainingAvg
        }

        // 保留 znRequiredRemainingAvg
        if (newData.znRequiredRemainingAvg.isNullOrBlank() && !existingData.znRequiredRemainingAvg.isNullOrBlank()) {
            newData.znRequiredRemainingAvg = existingData.znRequiredRemainingAvg
        }

        // 保留 asRequiredRemainingAvg
        if (newData.asRequiredRemainingAvg.isNullOrBlank() && !existingData.asRequiredRemainingAvg.isNullOrBlank()) {
            newData.asRequiredRemainingAvg = existingData.asRequiredRemainingAvg
        }

        // 保留 hgRequiredRemainingAvg
        if (newData.hgRequiredRemainingAvg.isNullOrBlank() && !existingData.hgRequiredRemainingAvg.isNullOrBlank()) {
            newData.hgRequiredRemainingAvg = existingData.hgRequiredRemainingAvg
        }

        // 保留 cdRequiredRemainingAvg
        if (newData.cdRequiredRemainingAvg.isNullOrBlank() && !existingData.cdRequiredRemainingAvg.isNullOrBlank()) {
            newData.cdRequiredRemainingAvg = existingData.cdRequiredRemainingAvg
        }

        // 保留 cr6RequiredRemainingAvg
        if (newData.cr6RequiredRemainingAvg.isNullOrBlank() && !existingData.cr6RequiredRemainingAvg.isNullOrBlank()) {
            newData.cr6RequiredRemainingAvg = existingData.cr6RequiredRemainingAvg
        }

        // 保留 pbRequiredRemainingAvg
        if (newData.pbRequiredRemainingAvg.isNullOrBlank() && !existingData.pbRequiredRemainingAvg.isNullOrBlank()) {
            newData.pbRequiredRemainingAvg = existingData.pbRequiredRemainingAvg
        }

        // 保留 niRequiredRemainingAvg
        if (newData.niRequiredRemainingAvg.isNullOrBlank() && !existingData.niRequiredRemainingAvg.isNullOrBlank()) {
            newData.niRequiredRemainingAvg = existingData.niRequiredRemainingAvg
        }

        // 保留 crRequiredRemainingAvg
        if (newData.crRequiredRemainingAvg.isNullOrBlank() && !existingData.crRequiredRemainingAvg.isNullOrBlank()) {
            newData.crRequiredRemainingAvg = existingData.crRequiredRemainingAvg
        }
    }

    /**
     * 保留小时数据的重要字段（使用保留字段隔离函数）
     */
    private fun preserveHourDataImportantFields(newDataList: ArrayList<OutfallLiveData>, cachedDataList: ArrayList<OutfallLiveData>) {
        // Records are paired by exact jcsj string equality, so "…09" never matches "…09:00". New
        // records without a partner stay as received, and when cached times repeat, the first
        // match is used.
        newDataList.forEach { newData ->
            // 找到对应的缓存数据（按时间匹配）
            val cachedData = cachedDataList.firstOrNull { d-> d.jcsj == newData.jcsj }
            if (cachedData != null) {
                // 使用保留字段隔离函数
                preserveImportantFields(newData, cachedData)
            }
        }
    }

    /**
     * 保存日均数据到缓存与持久化。
     *
     * 合并策略：
     * - 以 jcsj（day key）去重，新数据替换同一天的旧数据
     * - 替换前，新数据中为空的重要字段从同一天的旧数据补齐
     * - 合并后按天逆序排列
     */
    fun saveOutfallDayData(outfallId: String, dataList: ArrayList<OutfallLiveData>?) {
        // Null or empty input returns early, so an empty reply cannot wipe the stored day series.
        if (dataList.isNullOrEmpty()) return
        // When an entry already exists, that same list is modified in place, so lists handed out
        // earlier by getOutfallDayData also see the merge.
        val existing = outfallDayDataCache[outfallId] ?: ArrayList()

        dataList.forEach { newData ->
            val existedSameDay = existing.firstOrNull { it.jcsj == newData.jcsj }
            if (existedSameDay != null) {
                // Filling runs before the removal below, while the old same-day record is still in
                // the list to read from.
                preserveImportantFields(newData, existedSameDay)
            }
        }
        val newDataMap = dataList.associateBy { it.jcsj }
        // Old records whose jcsj appears among the new ones are removed, and all new records are
        // appended. Duplicate days inside dataList itself are all kept, because addAll does not
        // consult the map.
        existing.removeAll { newDataMap.containsKey(it.jcsj) }
        existing.addAll(dataList)

        // 按天逆序：最新天在最前
        if (existing.size > 1) {
            // parseTime may return null for a jcsj that is not "yyyy-MM-dd"; sortByDescending
            // treats null as smallest, so such records sink to the tail. Example: days 01, 03, 02
            // become 03, 02, 01.
            existing.sortByDescending { MyDateUtils.parseTime(it.jcsj, "yyyy-MM-dd") }
        }

        outfallDayDataCache[outfallId] = existing
        // 持久化到主key与备份key
        if (existing.isNotEmpty()) {
            // The backup key is written in the same call with 48L instead of 24L, which gives
            // getOutfallDayData a second source when the main key returns nothing.
            ApiDataCache.getInstance().put(dayCacheKey(outfallId), existing, 24L)
            ApiDataCache.getInstance().put(dayBackupCacheKey(outfallId), existing, 48L)
        }
    }

    /**
     * 获取日均数据缓存。
     * 优先内存；回退持久化缓存。
     */
    fun getOutfallDayData(outfallId: String): ArrayList<OutfallLiveData>? {
        // Lookup order is memory first, then the main persisted key, then the backup key; the
        // first non-empty result is copied into memory.
        var data = outfallDayDataCache[outfallId]
        if (data.isNullOrEmpty()) {
            // 优先从 dayKey 取，dayKey 不存在则尝试从备份 key 取。
            var persisted = ApiDataCache.getInstance().get(
                dayCacheKey(outfallId),
                object : com.google.gson.reflect.TypeToken<ApiDataCache.CacheItem<ArrayList<OutfallLiveData>>>(){}
            )
            if (!persisted.isNullOrEmpty()) {
                outfallDayDataCache[outfallId] = persisted
                data = persisted
            } else {
                persisted = ApiDataCache.getInstance().get(
                    dayBackupCacheKey(outfallId),
                    object : com.google.gson.reflect.TypeToken<ApiDataCache.CacheItem<ArrayList<OutfallLiveData>>>(){}
                )
                // When both keys are empty, the original memory value is returned, which is null
                // or an empty list.
                if (persisted.isNullOrEmpty()) return data
                outfallDayDataCache[outfallId] = persisted
                // A hit on the backup key also restores the main key, so later cold reads succeed
                // on the first lookup.
                ApiDataCache.getInstance().put(dayCacheKey(outfallId), persisted, 24L)
                data = persisted
            }
        }
        return data
    }

    /**
     * 保存新的实时数据到缓存
     *
     * - 新数据jcsj早于已缓存数据时不更新
     * - 否则保留旧数据中的重要字段后覆盖缓存
     */
    fun saveOutfallNewestData(outfallId: String, data: OutfallLiveData?) {
        // Null data or a blank jcsj is ignored, because without a time the record cannot be
        // ordered against the cached one.
        if (data == null || data.jcsj.isNullOrBlank()) {
            return
        }

        // 获取当前缓存数据
        val existingData = outfallNewestDataCache[outfallId]

        if (existingData != null) {
            // 比较jcsj时间值，优先保留时间值大的
            val newTime = MyDateUtils.parseTime(data.jcsj)
            val oldTime = MyDateUtils.parseTime(existingData.jcsj)

            // Only a strictly older, parseable time is refused. Equal times replace the cache, and
            // if either time fails to parse the new record is accepted.
            if (newTime != null && oldTime != null && newTime.time < oldTime.time) {
                // 新数据时间值小于旧数据，不更新缓存
                return
            }

            // 保留重要字段
            preserveImportantFields(data, existingData)
        }

        // 更新实时数据缓存
        outfallNewestDataCache[outfallId] = data
        // The storage timestamp is the local wall clock at save time and is independent of jcsj.
        outfallNewestDataStorageTimeMap[outfallId] = System.currentTimeMillis()
    }


    /**
     * 清除所有缓存数据
     */
    fun clearCache() {
        // Only memory is cleared, so ApiDataCache entries remain and the next hour or day getter
        // refills from the store. The minute-data maps and gf42PendingUpdateTimeMap are not
        // cleared here.
        outfallNewestDataCache.clear()
        outfallHourDataCache.clear()
        outfallDayDataCache.clear()
        outfallNewestDataStorageTimeMap.clear()
        outfallHourDataStorageTimeMap.clear()
    }

    /**
     * 检查24小时图是否需要请求服务器
     * 将本地缓存中的数据时间与目标小时时间比较，如果为最新的则不请求服务器
     *
     * @param outfallId 排口ID
     * @param targetHourTime 目标小时时间（格式：yyyy-MM-dd HH）
     * @return true表示需要请求服务器，false表示不需要请求
     */
    fun shouldRequestServerForHourData(outfallId: String, targetHourTime: String): Boolean {
        // Reads through getOutfallHourData, so a cold memory cache is refilled from ApiDataCache
        // before the comparison.
        try {
            // 获取本地缓存数据
            val cachedData = getOutfallHourData(outfallId)

            if (cachedData.isNullOrEmpty()) {
                // 没有缓存数据，需要请求服务器
                return true
            }

            // 取缓存第一条数据的时间
            val latestCachedTime = cachedData[0].jcsj

            // Only the first element is compared, which treats the list as newest-first;
            // saveOutfallHourData stores lists in the order they arrive.
            if (latestCachedTime.isNullOrBlank()) {
                // 缓存数据时间为空，需要请求服务器
                return true
            }

            // 将缓存时间格式转换为小时时间格式进行比较
            val latestCachedHourTime = try {
                // Reformatting to "yyyy-MM-dd HH" normalises all three shapes before the string
                // comparison. Example: a cached "…09:00:00" becomes "…09" and equals a target of
                // "…09".
                var date = MyDateUtils.parseTime(latestCachedTime, "yyyy-MM-dd HH:mm:ss")
                if (date == null) {
                    date = MyDateUtils.parseTime(latestCachedTime, "yyyy-MM-dd HH:mm")
                    if (date == null) {
                        date = MyDateUtils.parseTime(latestCachedTime, "yyyy-MM-dd HH")
                    }
                }

                if (date != null) {
                    MyDateUtils.formatTime(date, "yyyy-MM-dd HH")
                } else {
                    null
                }
            } catch (_: Exception) {
                null
            }

            // 如果缓存数据的最新小时时间等于目标时间，表示已经是最新的，不需要请求服务器
            if (latestCachedHourTime == targetHourTime) {
                Log.d("OutfallDataCache", "本地缓存已有最新小时数据，无需请求服务器。排口ID: $outfallId, 目标时间: $targetHourTime")
                return false
            }

            // 如果缓存数据不是最新的，需要请求服务器
            Log.d(
                "OutfallDataCache",
                "本地缓存数据过期，需要请求服务器。排口ID: $outfallId, 缓存时间: $latestCachedHourTime, 目标时间: $targetHourTime"
            )
            // Any other result, including a cached time that failed to parse to null, asks for a
            // fetch.
            return true

        } catch (e: Exception) {
            // An exception anywhere in the check gives the same answer as an empty cache.
            Log.w("OutfallDataCache", "检查是否需要请求服务器时发生异常: ${e.message}")
            // 发生异常时，为了安全起见，请求服务器
            return true
        }
    }

    /**
     * 计算目标小时时间（上一个时间段）
     * 根据当前时间计算应该查询的上一个小时时间
     *
     * @param dataType 数据类型：1为小时数据
     * @return 目标小时时间，格式为：yyyy-MM-dd HH
     */
    fun calculateTargetHourTime(dataType: String): String? {
        // Any dataType other than "1" yields null, which callers must handle.
        if (dataType != "1") {
            return null
        }

        return try {
            // Example: at 10:20 the hour starts at 10:00, and one hour back gives "…09", the same
            // target that saveOutfallHourData compares against.
            val lastHour = DateUtil.offsetHour(DateUtil.beginOfHour(Date()), -1)
            MyDateUtils.formatTime(lastHour, "yyyy-MM-dd HH")
        } catch (e: Exception) {
            Log.w("OutfallDataCache", "计算目标小时时间时发生异常: ${e.message}")
            // 发生异常时返回null
            null
        }
    }
}
