package com.elrovia.ep.app.network.platform

import android.util.Log
import cn.hutool.core.date.DateUtil
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.cache.OutfallMinuteCache
import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.constant.DateTypeEnum
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.gf.gf.GfOutfallHistoryDataService
import com.elrovia.ep.app.network.platform.gf.gf42.Gf42OutfallHistoryDataService
import com.elrovia.ep.app.network.platform.gf.gf42_v0.Gf42V0OutfallHistoryDataService
import com.elrovia.ep.app.network.platform.gf.gf42v1.Gf42V1OutfallHistoryDataService
import com.elrovia.ep.app.network.platform.gf.gf50.Gf50OutfallHistoryDataService
import com.elrovia.ep.app.network.platform.sjz.SjzOutfallHistoryDataService
import com.elrovia.ep.app.network.platform.sulyg.SuLygOutfallHistoryDataService
import com.elrovia.ep.app.network.platform.sx.Sx60Common
import com.elrovia.ep.app.network.platform.sx.sx60.Sx60OutfallHistoryDataService
import com.elrovia.ep.app.network.platform.sx.sx60_v1.Sx60V1OutfallHistoryDataService
import com.elrovia.ep.app.network.platform.sx.sx60_v2.Sx60V2OutfallHistoryDataService
import com.elrovia.ep.app.network.platform.sx.sx60_v3.Sx60V3OutfallHistoryDataService
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.entity.PageResult
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.util.OutfallRealTimeDataCacheUtils
import com.elrovia.ep.app.util.OutfallRefreshUtils
import com.elrovia.ep.app.util.PlatformCircuitBreakerUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import java.lang.reflect.Type
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Declared as a Kotlin object, so the constants and both concurrent maps below form a single
 * instance shared by every caller and thread in the process.
 */
object PlatformHistoryDataService {
    private const val SERVER_HOUR_CACHE_RECENT_MS = 3 * 60 * 1000L
    // 实时数据的本地缓存过期时间
    private const val LOCAL_REALTIME_CACHE_EXPIRE_MS = 2 * 60 * 1000L
    /** logcat过滤：adb logcat -s Realtime-Trace */
    private const val REALTIME_TRACE_TAG = "Realtime-Trace"
    /**
     * Sends each message to logcat under the Realtime-Trace tag and also to standard output, so
     * the trace can be read either way.
     */
    private fun traceRealtime(message: String) {
        android.util.Log.d(REALTIME_TRACE_TAG, message)
        println("$REALTIME_TRACE_TAG: $message")
    }

    /**
     * 增量请求时的已知时间：仅当本整点已有本地分钟缓存、且已知时间不早于本整点时才沿用，否则返回 null 走全量拉取。
     */
    private fun adjustLatestKnownTimeForIncremental(outfallId: String, latestKnownTime: Date?): Date? {
        // With no known time there is nothing to extend incrementally, so the caller does a full
        // fetch.
        if (latestKnownTime == null) return null
        // Example: at 14:25 the hour starts at 14:00; a known time of 14:20 with a non-empty
        // minute cache is returned unchanged, while 13:58 or an empty cache gives null and forces
        // a full pull.
        return try {
            val now = Date()
            val currentHourStart = DateUtil.beginOfHour(now)
            // Reads the minute cache for the hour containing now; an incremental fetch builds on
            // this data, so without it the known time is discarded.
            val localCached = OutfallMinuteCache.getCurrentHourMinuteData(outfallId, now)
            val localCacheIsFresh = localCached != null && !localCached.isEmpty() &&
                !latestKnownTime.before(currentHourStart)
            if (localCacheIsFresh) latestKnownTime else null
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Example: if a platform request for an outfall started at t, a second call at t+15s is
     * answered from cache or skipped, and a call at t+21s may reach the platform again.
     */
    private const val REALTIME_DEBOUNCE_INTERVAL_MS = 20 * 1000L // 防抖：20秒内不重复请求
    /**
     * Local hour data stored more than 120000 ms ago is treated as expired in getLast24HoursData,
     * even when its newest point is recent.
     */
    private const val LOCAL_HOUR_CACHE_EXPIRE_MS = 2 * 60 * 1000L
    /**
     * Marks an outfall id as having a real-time platform request in progress; the owning call
     * claims it with putIfAbsent and removes it before returning.
     */
    private val realtimeOngoingMap = ConcurrentHashMap<String, Boolean>()
    /**
     * Holds the wall-clock time at which the last real-time platform request for each outfall id
     * started; the debounce check compares against it.
     */
    private val realtimeLastRequestTimeMap = ConcurrentHashMap<String, Long>()

    /**
     * 统一确保当前平台运行期Cookie可用。优先使用缓存，必要时触发该平台登录。
     * 返回可用的 Cookie；若失败返回 null。
     */
    private fun ensureCookieForPlatform(
        platformKey: String,
        platformIp: PlatformIp?,
        mainActivity: MainActivity? = null
    ): String? {
        // 快速命中
        val cached = PlatformCookieUtils.getCookieByPlatform(platformKey)
        // A non-blank cached cookie is returned right away, so login runs only when the cookie is
        // missing or blank.
        if (!cached.isNullOrBlank()) return cached

        // 触发该平台的登录流程
        try {
            // Login errors are swallowed; success is judged only by whether a cookie can be read
            // afterwards.
            PlatformLoginService.platformLogin(platformKey, mainActivity)
        } catch (_: Exception) {}

        // 再次读取
        val afterLogin = PlatformCookieUtils.getCookieByPlatform(platformKey)
        // Re-reads the cookie store because platformLogin is expected to save the cookie there
        // rather than return it.
        if (!afterLogin.isNullOrBlank()) return afterLogin

        // 若为SX60系列，兜底尝试匿名获取一次Cookie
        val maybeSx = platformKey.contains("sx60")
        // Any platform key that contains the substring sx60 gets one more chance through the
        // anonymous cookie request.
        if (maybeSx) {
            try {
                // As with login, the outcome of the anonymous request is judged only by the cookie
                // store that is read next.
                Sx60Common.anonGetCookie(platformIp, mainActivity)
            } catch (_: Exception) {}
            val afterAnon = PlatformCookieUtils.getCookieByPlatform(platformKey)
            if (!afterAnon.isNullOrBlank()) return afterAnon
        }
        // Null tells callers that every route to a cookie failed; getRealTimeData then retries or
        // marks the platform failed, and getHistoryData returns its default failure result.
        return null
    }

    /**
     * 请求实时数据（优先级：本地全局缓存 -> 服务器缓存 -> 平台请求 -> 更新全链路缓存）
     */
    fun getRealTimeData(
        outfall: Outfall,
        mainActivity: MainActivity? = null
    ): HttpResult<OutfallLiveData> {
        // Default failure result; it remains only when no platform call is made, and in that case
        // the end of the method either returns stale memory data or this code-0 result.
        var result: HttpResult<OutfallLiveData> = HttpResult(0, "获取实时数据失败！", null)
        val id = outfall.id

        // 熔断状态下是否跳过缓存、直接请求平台
        val isBypass = PlatformCircuitBreakerUtils.shouldBypassCacheForOutfall(outfall.id)

        // 本地小时数据未达到上一整点时，补齐上一小时数据
        try {
            // Before the real-time check, makes sure the local hour series reaches the previous
            // full hour, so charts that read it do not show a gap.
            val hourData = OutfallDataCache.getOutfallHourData(id)
            // Example: at 14:25 this is 13:00; if the newest parsed hour point is 12:00, or no
            // point parses, ensureLastHourData is called for the outfall.
            val expectedLatestTime = DateUtil.offsetHour(DateUtil.beginOfHour(Date()), -1)
            val lastDataTime = getLatestTimestamp(hourData)
            if (lastDataTime == null || lastDataTime.before(expectedLatestTime)) {
                try {
                    // Failures here are ignored on purpose so that a broken hour refresh never
                    // blocks the real-time lookup that follows.
                    OutfallRefreshUtils.ensureLastHourData(outfall)
                } catch (_: Exception) {}
            }
        } catch (_: Exception) {}

        // === 入口 0: 全局内存极速缓存 (O(1) 零堵塞) ===
        val memoryData = OutfallDataCache.getOutfallNewestData(id)
        val storageTime = OutfallDataCache.outfallNewestDataStorageTimeMap[id]
        val currentTime = System.currentTimeMillis()

        // The reading's own collection time (jcsj) decides freshness, not the time it was stored
        // in the cache; an unparsable jcsj counts as not fresh.
        val dataTime = memoryData?.jcsj?.let { MyDateUtils.parseTime(it) }
        // Example: a reading collected at 10:00:00 is fresh until 10:02:00 (120000 ms); checked at
        // 10:03:00 it is too old and the server cache is tried next.
        val isRealTime = memoryData != null && dataTime != null &&
            (currentTime - dataTime.time <= LOCAL_REALTIME_CACHE_EXPIRE_MS)

        // A fresh memory hit is returned unless the circuit-breaker check asks to bypass caches
        // for this outfall.
        if (memoryData != null && isRealTime && !isBypass) {
            try {
                // Even on a hit, starts a background refresh on the IO dispatcher so the next read
                // gets newer data without making this caller wait.
                GlobalScope.launch(Dispatchers.IO) {
                    OutfallRefreshUtils.forceRefreshNewest(id)
                }
            } catch (_: Exception) {}
            // This early return happens before the in-flight flag is claimed, so a cache hit never
            // needs to release it.
            return HttpResult(200, "从本地缓存加载", memoryData)
        }

        // 如果已有并发请求进行中，则返回缓存数据并跳过重复请求
        if (realtimeOngoingMap[id] == true) {
            // Quick non-atomic check that avoids the server round trip when another request is
            // clearly running; the atomic claim comes later with putIfAbsent.
            return if (memoryData != null) {
                HttpResult(200, "并发请求中：返回缓存", memoryData)
            } else {
                HttpResult(202, "并发请求中：跳过重复", null)
            }
        }

        // 简单防抖：端内短时间内重复调用，直接返回缓存，避免风暴
        val lastReqTime = realtimeLastRequestTimeMap[id] ?: 0L
        // Compares against the start time of the last platform request for this outfall; without a
        // cached reading the 204 result tells the caller nothing was fetched.
        if (System.currentTimeMillis() - lastReqTime < REALTIME_DEBOUNCE_INTERVAL_MS) {
            return if (memoryData != null) {
                HttpResult(200, "防抖：返回缓存", memoryData)
            } else {
                HttpResult(204, "防抖：近期已请求，跳过重复", null)
            }
        }

        // === 入口 A: 服务器缓存 ===
        var maxTime: Date? = null
        // Stays null if the server-cache block throws before the candidate list is read; the
        // platform loop is then skipped and only the fallbacks at the end run.
        var candidatePlatforms: ArrayList<String>? = null
        try {
            // Server-cache read errors are turned into null so that a down cache server still lets
            // the platform path run.
            val serverData = try {
                OutfallNewestFromServer.getByOutfallId(outfall.id)
            } catch (_: Exception) {
                null
            }
            // One timestamp serves both the server freshness check and the debounce record written
            // just before the platform request.
            val serverCacheTime = System.currentTimeMillis()

            // Parses the server reading's collection time the same way as the local one, so both
            // can be compared and used as the incremental starting point.
            val serverDataTime = MyDateUtils.parseTime(serverData?.jcsj)
            // Uses the same 120000 ms window as the memory cache: a server reading collected 90 s
            // ago counts as fresh, one collected 150 s ago does not.
            val recentServerCache = serverDataTime != null && serverCacheTime - serverDataTime.time < LOCAL_REALTIME_CACHE_EXPIRE_MS

            // 取本地与服务器缓存中较新的采集时间，供增量请求使用
            maxTime = listOfNotNull(dataTime, serverDataTime).maxByOrNull { it.time }

            // 服务器缓存足够新鲜时直接返回
            val serverJcsj = serverData?.jcsj
            // The yyyy-MM-dd HH pattern is 13 characters long, so a server jcsj must be longer
            // than an hour-only stamp to be returned directly.
            if (serverJcsj != null && serverJcsj.length > 13 && recentServerCache && !isBypass) {
                return HttpResult(200, "从服务器缓存加载(新鲜)", serverData)
            }

            // === 入口 C: 发起平台请求 ===

            // === 核心并发控制：若有请求正在进行，直接返回缓存 ===
            if (realtimeOngoingMap.putIfAbsent(outfall.id, true) == true) {
                // Another caller claimed the outfall between the earlier check and this
                // putIfAbsent; the cache is read again here because that caller may already have
                // filled it.
                val finalMemData = OutfallDataCache.getOutfallNewestData(outfall.id)
                return if (finalMemData != null) {
                    HttpResult(200, "并发请求中：返回缓存", finalMemData)
                } else {
                    HttpResult(202, "并发请求中：跳过重复", null)
                }
            }

            // 请求前记录时间戳
            realtimeLastRequestTimeMap[outfall.id] = serverCacheTime

            // The returned list is changed in place by the loop below as each tried platform is
            // removed from it.
            candidatePlatforms = PlatformCircuitBreakerUtils.getCandidatePlatformsByOutfallId(outfall.id)

            // 如果没有可用平台，返回缓存结果或错误
            if (candidatePlatforms.isEmpty()) {
                // The in-flight flag was claimed just above, so it must be released here or every
                // later call for this outfall would be treated as concurrent.
                realtimeOngoingMap.remove(outfall.id)
                return if (memoryData != null) {
                    HttpResult(200, "当前排口平台处于熔断期，返回本地缓存", memoryData)
                } else {
                    HttpResult(0, "当前排口暂无可用平台，请稍后重试", null)
                }
            }
        } catch (_: Exception) {}

        try {
            // Each pass picks a random remaining platform, which spreads load across the platforms
            // configured for the outfall.
            if (candidatePlatforms != null) {
                // 尝试从候选平台中选择一个（随机选择）
                platformLoop@ while (candidatePlatforms.size > 0) {
                    // 优先使用现有Cookie；若无则走该平台登录
                    var usedPlatform = candidatePlatforms.random()
                    // Removing the chosen key makes the while loop stop once every candidate has
                    // been tried once.
                    candidatePlatforms.remove(usedPlatform)

                    // Platforms with no IP configuration or with a state other than 1 are skipped
                    // without being recorded as failures.
                    val platformIp = PlatformIpUtils.getPlatformIp(usedPlatform)

                    // 检查该平台是否可用
                    if (platformIp == null || platformIp.state != 1) {
                        continue
                    }

                    // 执行重试逻辑
                    for (index in 0..1) {
                        // Two attempts per platform: a missing cookie or a 403 on the first
                        // attempt leads to a second attempt, and only the second failure is
                        // reported to the circuit breaker.
                        var cookie = ensureCookieForPlatform(usedPlatform, platformIp, mainActivity)

                        // 平台登录失败
                        if (cookie.isNullOrBlank()) {
                            // On the last attempt a missing cookie counts against the platform;
                            // the continue then ends the attempt loop and the next platform is
                            // tried.
                            if (index == 1) {
                                markPlatformFailure(platformIp, "平台Cookie获取失败")
                            }
                            continue
                        }

                        // === 执行平台请求 ===
                        // === 根据平台标识调用服务 ===
                        if (usedPlatform == PlatformTypeEnum.gf42_v0.value) {
                            // A key that matches none of the branches leaves result unchanged from
                            // the previous platform or from the default, and the handling below
                            // sees that value.
                            result = Gf42V0OutfallHistoryDataService.getRealTimeData(outfall)
                        } else if (usedPlatform == PlatformTypeEnum.gf42.value) {
                            result = Gf42OutfallHistoryDataService.getRealTimeData(outfall)
                        } else if (usedPlatform == PlatformTypeEnum.GF42_V1.value) {
                            // 增量优化：传入已知的最新采集时间（本地与服务器缓存取较新者），避免拉取重复的历史数据。
                            val latestKnownTime = adjustLatestKnownTimeForIncremental(outfall.id, maxTime)
                            // Passes the newer of the local and server collection times, but only
                            // when adjustLatestKnownTimeForIncremental confirms the minute cache
                            // already covers the current hour.
                            result = Gf42V1OutfallHistoryDataService.getRealTimeData(outfall, mainActivity, latestKnownTime)
                        } else if (usedPlatform == PlatformTypeEnum.GF50.value) {
                            // 增量优化：GF50 同样传入最后已知采集时间，优先增量拉新数据；若本地未覆盖本整点则仍全量拉取。
                            val latestKnownTime = adjustLatestKnownTimeForIncremental(outfall.id, maxTime)
                            result = Gf50OutfallHistoryDataService.getRealTimeData(outfall, mainActivity, latestKnownTime)
                        } else if (usedPlatform == PlatformTypeEnum.GF.value) {
                            result = GfOutfallHistoryDataService.getRealTimeData(outfall)
                        } else if (usedPlatform == PlatformTypeEnum.sx60.value) {
                            result = Sx60OutfallHistoryDataService.getRealTimeData(outfall)
                        } else if (usedPlatform == PlatformTypeEnum.sx60_v1.value) {
                            result = Sx60V1OutfallHistoryDataService.getRealTimeData(outfall)
                        } else if (usedPlatform == PlatformTypeEnum.sx60_v2.value) {
                            result = Sx60V2OutfallHistoryDataService.getRealTimeData(outfall)
                        } else if (usedPlatform == PlatformTypeEnum.sx60_v3.value) {
                            // 增量优化：传入已知时间，复用各子类现有增量逻辑，避免无效扩大请求范围。
                            val latestKnownTime = adjustLatestKnownTimeForIncremental(outfall.id, maxTime)
                            result = Sx60V3OutfallHistoryDataService.getRealTimeData(outfall, mainActivity, latestKnownTime)
                        } else if (usedPlatform == PlatformTypeEnum.lyg.value) {
                            result = SuLygOutfallHistoryDataService.getRealTimeData(outfall)
                        } else if (usedPlatform == PlatformTypeEnum.sjzwry.value) {
                            result = SjzOutfallHistoryDataService.getRealTimeData(outfall)
                        }

                        // 8.3 处理结果
                        if (result.data != null && result.code == 200) {
                            // 成功，记录成功记录，跳出循环
                            markPlatformSuccess(platformIp)
                            // Compares the platform's collection time with the local cache so an
                            // older platform answer never replaces newer local data.
                            val resultDataTime = MyDateUtils.parseTime(result.data?.jcsj)
                            val cachedData = OutfallDataCache.getOutfallNewestData(outfall.id)
                            val cacheDataTime = MyDateUtils.parseTime(cachedData?.jcsj)
                            traceRealtime(
                                "实时结果成功 - 排口=${outfall.name}, outfallId=${outfall.id}, platform=$usedPlatform, " +
                                    "resultJcsj=${result.data?.jcsj}, cacheJcsj=${cachedData?.jcsj}, " +
                                    "resultDataTime=${resultDataTime?.time}, cacheDataTime=${cacheDataTime?.time}"
                            )
                            // Example: platform jcsj 10:05, cache jcsj 10:07; the result keeps the
                            // platform code and message but carries the cached reading, and the
                            // server-cache update below is skipped.
                            if (cachedData != null && resultDataTime != null && cacheDataTime != null &&
                                resultDataTime.time < cacheDataTime.time
                            ) {
                                traceRealtime(
                                    "跳过Redis更新，原因=本地缓存更新 - 排口=${outfall.name}, outfallId=${outfall.id}, " +
                                        "platform=$usedPlatform, resultJcsj=${result.data?.jcsj}, cacheJcsj=${cachedData.jcsj}"
                                )
                                // 平台返回的结果比当前本地缓存要旧，直接返回本地缓存
                                result = HttpResult(result.code, result.message, cachedData)
                                break@platformLoop
                            }

                            // 更新缓存前保留旧缓存中的重要字段，避免被新数据覆盖
                            val oldCachedData = OutfallDataCache.getOutfallNewestData(outfall.id)
                            // When both the new and the old reading exist, preserveImportantFields
                            // copies selected fields from the old reading into the new one before
                            // anything is written.
                            val finalData = result.data
                            if (oldCachedData != null && finalData != null) {
                                OutfallDataCache.preserveImportantFields(finalData, oldCachedData)
                            }

                            // 数据闭环与一致性：强制将解析得出的数据对齐传入的监测点 ID，避免多平台映射串线导致缓存读取错误。
                            if (result.data != null) {
                                // The platform service may return a reading under a different id;
                                // setting it to the requested outfall id makes the cache writes
                                // below land under that outfall.
                                result.data!!.id = outfall.id
                            }

                            // Redis网络缓存与本地缓存解耦：网络请求成功直接写回Redis
                            traceRealtime(
                                "准备更新Redis最新缓存 - 排口=${outfall.name}, outfallId=${outfall.id}, " +
                                    "platform=$usedPlatform, outfallType=${outfall.type}, jcsj=${result.data!!.jcsj}"
                            )
                            // The server cache is updated before the local cache, and the
                            // read-back below depends on this order.
                            OutfallNewestFromServer.update(outfall, result.data!!, usedPlatform)
                            traceRealtime(
                                "已调用Redis更新接口 - 排口=${outfall.name}, outfallId=${outfall.id}, " +
                                    "platform=$usedPlatform, jcsj=${result.data!!.jcsj}"
                            )

                            // 清除当前排口的请求缓存，使下次读取拿到刚写入的最新数据
                            try {
                                // Clears the request cache for this outfall so the next read goes
                                // to the server and sees the value just written; a failure here is
                                // ignored.
                                OutfallNewestFromServer.clearRequestCache(outfall.id)
                            } catch (ignored: Exception) {}

                            // Reading back through the server means the value shown is the one
                            // other clients will also see; a failure falls back to the platform
                            // reading.
                            val refreshedServerData = try {
                                OutfallNewestFromServer.getByOutfallId(outfall.id)
                            } catch (error: Exception) {
                                Log.w(
                                    "PlatformHistoryDataService",
                                    "从服务器回读最新缓存失败，使用平台数据兜底 - 排放口: ${outfall.name}",
                                    error
                                )
                                null
                            }
                            traceRealtime(
                                "Redis回读完成 - 排口=${outfall.name}, outfallId=${outfall.id}, platform=$usedPlatform, " +
                                    "serverJcsj=${refreshedServerData?.jcsj}, fallbackJcsj=${result.data?.jcsj}, " +
                                    "usedServerData=${refreshedServerData != null}"
                            )
                            // Prefers the server copy, and uses the platform reading only when the
                            // read-back failed or returned nothing.
                            val latestData = refreshedServerData ?: result.data
                            val latestJcsj = latestData?.jcsj
                            // The local caches and the UI broadcast are updated only when
                            // OutfallDataCache.isRealTimeData accepts the chosen reading's
                            // collection time.
                            if (latestData != null && latestJcsj != null && OutfallDataCache.isRealTimeData(latestJcsj)) {
                                // 本地全局缓存 (用户点击排口高速响应)
                                OutfallDataCache.saveOutfallNewestData(outfall.id, latestData)
                                // Stores the reading in both the global newest-data cache and
                                // OutfallRealTimeDataCacheUtils, so both of their readers see the
                                // same value.
                                OutfallRealTimeDataCacheUtils.save(latestData)

                                // 发送本地广播，通知 UI 刷新数据
                                try {
                                    // Broadcast carries the outfall id so receivers can refresh
                                    // only the matching outfall; broadcast errors never affect the
                                    // returned result.
                                    val intent = android.content.Intent(com.elrovia.ep.app.constant.GlobalConsts.ACTION_REALTIME_DATA_UPDATED)
                                    intent.putExtra(com.elrovia.ep.app.constant.GlobalConsts.EXTRA_OUTFALL_ID, outfall.id)
                                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(com.elrovia.ep.app.MyApplication.context).sendBroadcast(intent)
                                } catch (ignored: Exception) {}
                            }
                            // UI 层展示优先使用 Redis 新鲜读回，读不到时用平台成功数据兜底。
                            result = HttpResult(result.code, result.message, latestData)
                            // A success ends the search; later candidates in the list are not
                            // contacted.
                            break@platformLoop
                        } else if (result.code == 403) {
                            // Cookie失败，记录，并循环进行重试
                            PlatformCookieUtils.save(platformIp.platform, platformIp.districtId, cookie, true)
                            // A 403 marks the current cookie as expired so the next attempt's
                            // ensureCookieForPlatform logs in again; only a second 403 counts as a
                            // platform failure.
                            if (index == 1) {
                                markPlatformFailure(platformIp, result.message ?: "平台Cookie失效")
                            }
                        } else {
                            // 平台返回“无数据”视为平台健康，避免误判平台故障导致熔断。
                            if (isNoDataResult(result)) {
                                // A null reading with code 200 or 500 is reported as a success, so
                                // an outfall that simply has no recent data does not count against
                                // its platform.
                                markPlatformSuccess(platformIp)
                            } else if (shouldMarkPlatformFailure(result)) {
                                // Other results count as failures only if
                                // shouldMarkPlatformFailure matches their code or message;
                                // anything else is left unrecorded.
                                markPlatformFailure(platformIp, result.message)
                            }
                            // This break leaves only the attempt loop, so the next candidate
                            // platform is still tried and its outcome replaces this result.
                            break
                        }
                    }
                }
            }

            // === 8. 所有平台尝试失败，返回缓存或者错误 ===
        } catch (_: Exception) {}

        // Every path that reaches this point releases the in-flight flag, including the case where
        // an exception cut the platform loop short.
        realtimeOngoingMap.remove(outfall.id)

        // A no-data result from the last platform tried is replaced by a fixed 204 message, and
        // this is checked before the stale-cache fallback below.
        if (result.data == null && (result.code == 200 || result.code == 500)) {
            return HttpResult(204, "数采仪超过半小时未上报平台数据!请联系第三方在线运维人员处理!",  null)
        }
        // Any other failure without data falls back to the memory reading, even when it is older
        // than the two-minute freshness window.
        return if (result.data == null && memoryData != null) {
            HttpResult(200, "返回过期本地缓存", memoryData)
        } else {
            result
        }
    }

    // 提取最新时间辅助函数
    private fun getLatestTimestamp(data: List<OutfallLiveData>?): Date? {
        // An empty or null list gives null, which callers treat as data that is missing or out of
        // date.
        if (data.isNullOrEmpty()) return null
        return try {
            // Tries three patterns from most to least precise per row and skips rows where none
            // parse; the latest parsed time wins, so row order does not matter.
            data.mapNotNull {
                MyDateUtils.parseTime(it.jcsj, "yyyy-MM-dd HH:mm:ss")
                    ?: MyDateUtils.parseTime(it.jcsj, "yyyy-MM-dd HH:mm")
                    ?: MyDateUtils.parseTime(it.jcsj, "yyyy-MM-dd HH")
            }.maxByOrNull { it.time }
        } catch (_: Exception) { null }
    }

    /**
     * Code 200 or 500 without a reading means the platform answered but had no data; the real-time
     * path treats this as a healthy platform.
     */
    private fun isNoDataResult(result: HttpResult<OutfallLiveData>): Boolean {
        return result.data == null && (result.code == 200 || result.code == 500)
    }

    /**
     * Decides whether a failed real-time result should count against the platform in the circuit
     * breaker.
     */
    private fun shouldMarkPlatformFailure(result: HttpResult<OutfallLiveData>): Boolean {
        if (isNoDataResult(result)) return false
        // A null message becomes an empty string, so a null message alone never matches any of the
        // phrases below.
        val message = result.message.orEmpty()
        // Example: code 0, or any code whose message contains one of the listed error phrases,
        // returns true; a code 404 with an unrelated message returns false.
        return result.code == 0 || result.code == 403 ||
            message.contains("平台故障") ||
            message.contains("请求数据失败") ||
            message.contains("请求发生错误") ||
            message.contains("处理数据失败") ||
            message.contains("登录失效")
    }

    /**
     * Failures are recorded per platform and district pair, so one platform key can be failing in
     * one district while healthy in another.
     */
    private fun markPlatformFailure(platformIp: PlatformIp?, message: String? = null) {
        if (platformIp == null) {
            return
        }
        PlatformCircuitBreakerUtils.recordFailure(platformIp.platform, platformIp.districtId, message)
    }

    /**
     * Mirrors markPlatformFailure, keyed by the same platform and district pair, so a success can
     * offset earlier failures for that pair.
     */
    private fun markPlatformSuccess(platformIp: PlatformIp?) {
        if (platformIp == null) {
            return
        }
        PlatformCircuitBreakerUtils.recordSuccess(platformIp.platform, platformIp.districtId)
    }

    /**
     * 获取近24小时历史数据
     */
    fun getLast24HoursData(outfall: Outfall, assignPlatform: String? = null): CombinedDataResult {
        // Day data is loaded first and returned alongside whatever hour result follows, including
        // when that result comes from cache.
        val dayData = checkAndFetchDayDataIfNeeded(outfall)

        // Default failure result; if no platform returns data, the local hour cache at the end
        // replaces it when present.
        var result: HttpResult<ArrayList<OutfallLiveData>> = HttpResult(0, "请求小时数据失败！", null)

        try {
            // The previous full hour is the newest hour a complete series can contain; at 14:25
            // the target is 13:00.
            val targetHourTime = DateUtil.offsetHour(DateUtil.beginOfHour(Date()), -1)

            val memoryHourData = OutfallDataCache.getOutfallHourData(outfall.id)
            val localTime = System.currentTimeMillis()
            val storageTime = OutfallDataCache.outfallHourDataStorageTimeMap[outfall.id]

            // Example: stored at 14:24 and checked at 14:25 (60000 ms ago) is not expired; stored
            // at 14:21 (240000 ms ago) is expired.
            val isCacheExpired = storageTime == null || (localTime - storageTime) > LOCAL_HOUR_CACHE_EXPIRE_MS
            val isNotEmpty = memoryHourData != null && memoryHourData.isNotEmpty()
            // An empty local list never qualifies, even if it was stored recently.
            if(isNotEmpty) {
                val latestDataTime = getLatestTimestamp(memoryHourData)
                val isLatestDataSynced = (latestDataTime != null && !latestDataTime.before(targetHourTime))

                // 优先使用本地缓存（仅当：未过期，且本地缓存最新数据已达到目标小时）
                if (!isCacheExpired && isLatestDataSynced) {
                    // Both conditions are required: recent storage alone might hold a series that
                    // stops before the target hour.
                    return CombinedDataResult(HttpResult(200, "从本地缓存加载", memoryHourData), dayData)
                }
            }

            // 检查服务器缓存
            val serverHourData = OutfallHourFromServer.getByOutfallId(outfall.id)
            // Finds the newest point in the server series so it can be compared with the target
            // hour.
            val serverDataLatestTime = getLatestTimestamp(serverHourData)
            val serverStorageTime = OutfallHourFromServer.getCacheStorageTime(outfall.id)
            val spanStartDateTime = DateUtil.beginOfHour(Date()).time

            // Server data must reach the target hour and must have been written after the start of
            // the current hour; at 14:25 a copy written at 13:55 is rejected even if it reaches
            // 13:00.
            val targetTimeReturnSub =  (serverDataLatestTime != null && !serverDataLatestTime.before(targetHourTime))
            val spanStartTimeIsCurrent = (serverStorageTime != null && serverStorageTime >= spanStartDateTime)

            // 边界判断: 服务器小时数据已达到“上一整点”，且缓存写入时间在本小时内
            val isFetchedDataFromServer = serverHourData != null && serverHourData.isNotEmpty() && targetTimeReturnSub && spanStartTimeIsCurrent
            // The local save returns the data to use from here on; a null return means nothing
            // usable was stored and the platforms are tried instead.
            val finalData = if (isFetchedDataFromServer && serverHourData != null) {
                OutfallDataCache.saveOutfallHourData(outfall.id, serverHourData)
            } else {
                null
            }
            if (finalData != null) {
                // Writes the saved result back to the server cache so both layers hold the same
                // series.
                OutfallHourFromServer.update(outfall, finalData)
                return CombinedDataResult(HttpResult(200, "从服务器缓存加载(达上一整点)", finalData), dayData)
            }

            // 此处意味着服务器Redis的缓存也没有命中最新的小时数据，需要触发外部请求
            val candidatePlatforms = OutfallPlatformUtils.getPlatformList()

            // Makes sure the assigned platform is used only on the first pass; later passes pick
            // randomly from what is left.
            var usedAssign = false
            // Candidates come from OutfallPlatformUtils.getPlatformList here, not from the
            // circuit-breaker list used by getRealTimeData and the background refresh.
            platformLoop@ while( candidatePlatforms.size > 0) {
                // The assigned platform is removed from the candidates so it is not picked again;
                // it is still used when it was not in the list.
                val usedPlatform: String = if (!usedAssign && assignPlatform != null) {
                    usedAssign = true
                    candidatePlatforms.remove(assignPlatform)
                    assignPlatform
                }else {
                    var tempPlatform = candidatePlatforms.random()
                    candidatePlatforms.remove(tempPlatform)
                    tempPlatform
                }

                // As in the real-time path, platforms with no IP configuration or a state other
                // than 1 are skipped.
                val platformIp = PlatformIpUtils.getPlatformIp(usedPlatform)
                // 检查该平台是否可用
                if (platformIp == null || platformIp.state != 1) {
                    continue
                }

                // 执行重试逻辑
                Loop@ for(index in 0..1) {
                    // Only a null cookie after the first login counts as still missing here; an
                    // empty string lets the request go ahead.
                    val cookie = PlatformCookieUtils.getCookieByPlatform(usedPlatform)
                    if (cookie.isNullOrBlank()) {
                        // Cookie 丢失，重新登录
                        PlatformLoginService.platformLogin(usedPlatform)
                        val newCookie = PlatformCookieUtils.getCookieByPlatform(usedPlatform)
                        if (newCookie == null) {
                            PlatformLoginService.platformLogin(usedPlatform)

                            // sx60-family keys try an anonymous cookie and then send the request
                            // anyway; other keys skip to the next attempt without a request.
                            if (usedPlatform.contains("sx60")) {
                                Sx60Common.anonGetCookie(platformIp)
                            }else {
                                continue@Loop
                            }
                        }
                    }

                    // 8.2 调用服务层
                    if (usedPlatform == PlatformTypeEnum.gf42_v0.value) {
                        // A key that matches no branch leaves result unchanged, so a previous
                        // platform's result is checked again below.
                        result = Gf42V0OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.gf42.value) {
                        result = Gf42OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.GF42_V1.value) {
                        result = Gf42V1OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.GF50.value) {
                        result = Gf50OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.GF.value) {
                        result = GfOutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.sx60.value) {
                        result = Sx60OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.sx60_v1.value) {
                        result = Sx60V1OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.sx60_v2.value) {
                        result = Sx60V2OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.sx60_v3.value) {
                        result = Sx60V3OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.lyg.value) {
                        result = SuLygOutfallHistoryDataService.getLast24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.sjzwry.value) {
                        result = SjzOutfallHistoryDataService.getLast24HoursData(outfall)
                    }

                    // Only code 200 with a non-empty list is saved; code 200 with an empty list
                    // falls through to the break below and the next platform is tried.
                    if (result.code == 200) {
                        val realHourData = result.data

                        // 检查从平台返回的数据是否为空
                        if (realHourData != null && realHourData.isNotEmpty()) {
                            // Starts with the platform list; the block below may replace it with
                            // the cached list or copy fields into its rows.
                            var dataToSave = realHourData

                            // 在保存新数据之前，保留旧缓存中的重要字段
                            val oldCachedData = OutfallDataCache.getOutfallHourData(outfall.id)
                            // Merging happens only when a non-empty local series exists to compare
                            // against.
                            if (oldCachedData != null && oldCachedData.isNotEmpty()) {
                                // A. 首先比较最新时间
                                val newLatestTime = getLatestTimestamp(dataToSave)
                                val cacheLatestTime = getLatestTimestamp(oldCachedData)
                                // Example: new newest point 13:00 and cached newest 13:00 means
                                // not newer, so the cached series is saved again; a new newest of
                                // 14:00 would be saved after field restoring.
                                if (newLatestTime != null && cacheLatestTime != null && newLatestTime.time <= cacheLatestTime.time) {
                                    // 如果新数据的最新时间不比缓存新，则保留旧缓存
                                    dataToSave = oldCachedData
                                } else {
                                    // B. 如果时间戳更新，则执行字段恢复
                                    dataToSave.forEach { newItem ->
                                        val oldItem = oldCachedData.firstOrNull { it.jcsj == newItem.jcsj }
                                        // Rows are matched by identical jcsj strings, so rows
                                        // whose time text is written differently are not merged.
                                        if (oldItem != null) {
                                            OutfallDataCache.preserveImportantFields(newItem, oldItem)
                                        }
                                    }
                                }
                            }

                            // The save's return value is used as the final series; it is what the
                            // server cache and the UI receive.
                            val finalFullData = OutfallDataCache.saveOutfallHourData(outfall.id, dataToSave)

                            // 只有在保存后确实有数据时，才更新服务器缓存。
                            if (finalFullData != null) {
                                // The server cache receives the series returned by the local save,
                                // not the raw platform list.
                                OutfallHourFromServer.update(outfall, finalFullData)

                                // 更新result为合并后的最终数据，供UI使用
                                result = HttpResult(result.code, result.message, finalFullData)

                                // A saved series ends the whole platform search.
                                break@platformLoop
                            }else {
                                // 保存失败
                                result = HttpResult(result.code, "数据保存失败", null)

                                // A failed save also stops the search, and the fallback at the end
                                // then tries the local hour cache.
                                break@platformLoop
                            }
                        }
                    }
                    // Any code other than 403 ends attempts on this platform; a 403 goes to the
                    // cookie expiry below and then to the second attempt.
                    if(result.code != 403) {
                        break
                    }
                    // Re-saves the current cookie with the expired flag so the next attempt's
                    // cookie lookup is expected to trigger a fresh login.
                    PlatformCookieUtils.getCookieByPlatform(usedPlatform)?.let { expiredCookie ->
                        PlatformCookieUtils.save(platformIp.platform, platformIp.districtId, expiredCookie, true)
                    }
                }
            }
        } catch (_: Exception) {}

        // 如果所有网络请求都失败了，或者没有网络请求被触发，尝试从本地缓存取数据兜底。
        if (result.data == null) {
            // Runs after any failure, including exceptions swallowed by the catch above, so a
            // stored series is returned even when it is older than the target hour.
            OutfallDataCache.getOutfallHourData(outfall.id)?.let { cached ->
                result = HttpResult(200, "网络请求失败，从本地缓存加载。", cached)
            }
        }

        // Day data and the hour result are returned together so the caller needs only one call.
        return CombinedDataResult(result, dayData)
    }

    /**
     * 后台刷新小时数据：优先使用服务器缓存，否则静默请求平台，保存成功后发送ACTION_HOUR_DATA_UPDATED广播。
     */
    private fun refreshHourDataInBackground(outfall: Outfall, targetHourTime: Date) {
        // Does nothing unless a user is logged in, so this background work never triggers platform
        // logins for a signed-out app.
        try {
            if (!TokenCache.isUserLoggedIn()) return

            // Applies the same two checks as getLast24HoursData: the series reaches the target
            // hour and was stored within the current hour.
            val serverHourData = OutfallHourFromServer.getByOutfallId(outfall.id)
            val serverDataLatestTime = getLatestTimestamp(serverHourData)
            var serverStorageTime = OutfallHourFromServer.getCacheStorageTime(outfall.id)
            // When the server reports no storage time, the local hour-cache storage time is used
            // for the same check.
            if (serverStorageTime == null) {
                serverStorageTime = OutfallDataCache.outfallHourDataStorageTimeMap[outfall.id]
            }
            val spanStartDateTime = DateUtil.beginOfHour(Date()).time

            val targetTimeReturnSub = (serverDataLatestTime != null && !serverDataLatestTime.before(targetHourTime))
            val spanStartTimeIsCurrent = (serverStorageTime != null && serverStorageTime >= spanStartDateTime)

            val isFetchedDataFromServer =
                serverHourData != null && serverHourData.isNotEmpty() && targetTimeReturnSub && spanStartTimeIsCurrent
            // Once server data qualifies, platforms are not contacted even if the local save
            // returns null.
            if (isFetchedDataFromServer && serverHourData != null) {
                val finalData = OutfallDataCache.saveOutfallHourData(outfall.id, serverHourData)
                if (finalData != null) {
                    OutfallHourFromServer.update(outfall, finalData)
                    // Listeners get the broadcast only after both cache layers hold the new
                    // series.
                    broadcastHourDataUpdated(outfall)
                    return
                }
                return
            }

            // Candidates come from the circuit breaker, so the background path follows the same
            // platform choice as the real-time path.
            val candidatePlatforms = PlatformCircuitBreakerUtils.getCandidatePlatformsByOutfallId(outfall.id)
            while (candidatePlatforms.isNotEmpty()) {
                // Picks a random index and removes it in one step, so each candidate is tried at
                // most once and the loop ends.
                val index = candidatePlatforms.indices.random()
                val usedPlatform = candidatePlatforms.removeAt(index)
                val platformIp = PlatformIpUtils.getPlatformIp(usedPlatform)
                // Unusable platforms are skipped without being recorded as failures.
                if (platformIp == null || platformIp.state != 1) continue

                // There is no cookie check or retry here; each platform gets exactly one request.
                val result: HttpResult<ArrayList<OutfallLiveData>> =
                    if (usedPlatform == PlatformTypeEnum.gf42_v0.value) {
                        Gf42V0OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.gf42.value) {
                        Gf42OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.GF42_V1.value) {
                        Gf42V1OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.GF50.value) {
                        Gf50OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.GF.value) {
                        GfOutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.sx60.value) {
                        Sx60OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.sx60_v1.value) {
                        Sx60V1OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.sx60_v2.value) {
                        Sx60V2OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.sx60_v3.value) {
                        Sx60V3OutfallHistoryDataService.getYesterday24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.lyg.value) {
                        SuLygOutfallHistoryDataService.getLast24HoursData(outfall)
                    } else if (usedPlatform == PlatformTypeEnum.sjzwry.value) {
                        SjzOutfallHistoryDataService.getLast24HoursData(outfall)
                    } else {
                        // An unknown key becomes code 0, which the failure check below records
                        // against that platform.
                        HttpResult(0, "不支持的平台", null)
                    }

                // Unlike the foreground path, rows are saved without comparing them to the cached
                // series or restoring fields from it.
                if (result.code == 200) {
                    val realHourData = result.data
                    if (!realHourData.isNullOrEmpty()) {
                        // Success is recorded only when the platform returned rows, before the
                        // save is attempted.
                        markPlatformSuccess(platformIp)
                        val finalFullData = OutfallDataCache.saveOutfallHourData(outfall.id, realHourData)
                        if (finalFullData != null) {
                            OutfallHourFromServer.update(outfall, finalFullData)
                            broadcastHourDataUpdated(outfall)
                            return
                        }
                        // After a platform has returned rows, the loop ends even when the save
                        // returns null, so no other platform is tried.
                        return
                    }
                }
                // Only codes 0 and 403 count as failures here; any other code moves on to the next
                // platform without recording anything.
                if (result.code == 0 || result.code == 403) {
                    markPlatformFailure(platformIp, result.message)
                }
            }
        } catch (_: Exception) {}
    }

    /**
     * Sends ACTION_HOUR_DATA_UPDATED with the outfall id through the application context, so no
     * activity is needed; errors are swallowed.
     */
    private fun broadcastHourDataUpdated(outfall: Outfall) {
        try {
            val intent = android.content.Intent(GlobalConsts.ACTION_HOUR_DATA_UPDATED)
            intent.putExtra(GlobalConsts.EXTRA_OUTFALL_ID, outfall.id)
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(MyApplication.context).sendBroadcast(intent)
        } catch (_: Exception) {}
    }

    /**
     * 请求历史数据（按平台类型转换参数后调用对应平台服务）
     */
    fun getHistoryData(
        platform: String,
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO,
        mainActivity: MainActivity? = null,
        useLocalCache: Boolean = true
    ): HttpResult<PageResult<OutfallLiveData>> {
        // The default carries an empty page rather than null, so callers can read rows even after
        // an early return.
        var result: HttpResult<PageResult<OutfallLiveData>> = HttpResult(0, "获取数据失败！", PageResult(0, arrayListOf()))

        try {
            // 1. 获取该平台的IP配置
            val platformIp = PlatformIpUtils.getPlatformIp(platform)
            // Early returns hand back the default failure without calling any platform service.
            if (platformIp == null || platformIp.state != 1) {
                return result
            }

            // 2. 获取平台 Cookie，无则触发登录
            val cookie = ensureCookieForPlatform(platformIp.platform, platformIp, mainActivity)
            // Without a cookie the request is not sent and the default failure is returned.
            if (cookie.isNullOrBlank()) {
                return result
            }

            // === 根据平台类型转换参数并调用服务 ===
            if (platformIp.platform == PlatformTypeEnum.gf42_v0.value) {
                // Mutates the caller's parameter object in place: ids, data type and time strings
                // are overwritten, so each call needs a fresh object or the time suffixes are
                // appended twice.
                val outfallPlatform = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall) ?: return result
                // Replaces the app's outfall and company ids with the ids that this platform uses
                // for the same outfall.
                outfallHistoryParam.outfallId = outfallPlatform.platformOutfallId
                outfallHistoryParam.companyId = outfallPlatform.platformComId

                // 转换为该平台的数据类型与时间格式
                val dataType = outfallHistoryParam.dataType
                // Minute requests on this platform change only the data type; their time strings
                // are passed through unchanged.
                if (dataType == DateTypeEnum.Minute.value) {
                    outfallHistoryParam.dataType = "4"
                } else if (dataType == DateTypeEnum.Hour.value) {
                    outfallHistoryParam.dataType = "1"
                    // Hour times get a ":00" suffix, so beginTime T becomes "T:00".
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Day.value) {
                    outfallHistoryParam.dataType = "2"
                    // Day ranges are widened to whole days: a begin day D becomes "D 00:00:00" and
                    // an end day E becomes "E 23:59:59".
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime} 00:00:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime} 23:59:59"
                }
                result = Gf42V0OutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam)

            } else if (platformIp.platform == PlatformTypeEnum.gf42.value) {
                val outfallPlatform = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall) ?: return result
                    outfallHistoryParam.outfallId = outfallPlatform.platformOutfallId
                    outfallHistoryParam.companyId = outfallPlatform.platformComId

                    // 转换为该平台的数据类型与时间格式
                    val dataType = outfallHistoryParam.dataType
                    if (dataType == DateTypeEnum.Minute.value) {
                        outfallHistoryParam.dataType = "3"
                        outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                        outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                    } else if (dataType == DateTypeEnum.Hour.value) {
                        outfallHistoryParam.dataType = "1"
                        outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                        outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                    } else if (dataType == DateTypeEnum.Day.value) {
                        outfallHistoryParam.dataType = "0"
                        outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime} 00:00:00"
                        outfallHistoryParam.endTime = "${outfallHistoryParam.endTime} 23:59:59"
                    }
                // This platform also receives useLocalCache, so the caller can force a fresh
                // fetch.
                result = Gf42OutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam, useLocalCache = useLocalCache)

            } else if (platformIp.platform == PlatformTypeEnum.GF42_V1.value) {
                val outfallPlatform = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall) ?: return result
                outfallHistoryParam.outfallId = outfallPlatform.platformOutfallId
                outfallHistoryParam.companyId = outfallPlatform.platformComId

                // 转换为该平台的数据类型与时间格式
                val dataType = outfallHistoryParam.dataType
                if (dataType == DateTypeEnum.Minute.value) {
                    // The minute data type follows GlobalConsts.dataSourceType once it has been
                    // set up, and is "3" before that.
                    outfallHistoryParam.dataType = if (GlobalConsts.isDataSourceInitialized)
                        GlobalConsts.dataSourceType else "3"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Hour.value) {
                    outfallHistoryParam.dataType =  "1"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Day.value) {
                    outfallHistoryParam.dataType = "0"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime} 00:00:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime} 23:59:59"
                }
                // The GF42_V1 and GF50 services get the extra positional true argument and the
                // activity, as well as useLocalCache.
                result = Gf42V1OutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam, true, mainActivity, useLocalCache)

            } else if (platformIp.platform == PlatformTypeEnum.GF50.value) {
                val outfallPlatform = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall) ?: return result
                outfallHistoryParam.outfallId = outfallPlatform.platformOutfallId
                outfallHistoryParam.companyId = outfallPlatform.platformComId

                // 转换为该平台的数据类型与时间格式
                val dataType = outfallHistoryParam.dataType
                if (dataType == DateTypeEnum.Minute.value) {
                    outfallHistoryParam.dataType = "2"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Hour.value) {
                    outfallHistoryParam.dataType =  "1"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Day.value) {
                    outfallHistoryParam.dataType = "0"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime} 00:00:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime} 23:59:59"
                }
                result = Gf50OutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam, true, mainActivity, useLocalCache)

            } else if (platformIp.platform == PlatformTypeEnum.GF.value) {
                val outfallPlatform = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall) ?: return result
                outfallHistoryParam.outfallId = outfallPlatform.platformOutfallId
                outfallHistoryParam.companyId = outfallPlatform.platformComId

                    // 转换为该平台的数据类型与时间格式
                    val dataType = outfallHistoryParam.dataType
                    if (dataType == DateTypeEnum.Minute.value) {
                        outfallHistoryParam.dataType = "4"
                        outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                        outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                    } else if (dataType == DateTypeEnum.Hour.value) {
                        outfallHistoryParam.dataType =  "1"
                        outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                        outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                    } else if (dataType == DateTypeEnum.Day.value) {
                        outfallHistoryParam.dataType = "2"
                        outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime} 00:00:00"
                        outfallHistoryParam.endTime = "${outfallHistoryParam.endTime} 23:59:59"
                    }
                result = GfOutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam, useLocalCache = useLocalCache)

            } else if (platformIp.platform == PlatformTypeEnum.sx60.value) {
                val outfallPlatform = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall) ?: return result
                outfallHistoryParam.outfallId = outfallPlatform.platformOutfallId
                outfallHistoryParam.companyId = outfallPlatform.platformComId

                // 转换为该平台的数据类型与时间格式
                val dataType = outfallHistoryParam.dataType
                // On the sx60 variants, day requests change only the data type; their dates are
                // passed through without time suffixes.
                if (dataType == DateTypeEnum.Minute.value) {
                    outfallHistoryParam.dataType = "0"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Hour.value) {
                    outfallHistoryParam.dataType =  "1"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Day.value) {
                    outfallHistoryParam.dataType =  "2"
                }
                result = Sx60OutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam)

            } else if (platformIp.platform == PlatformTypeEnum.sx60_v1.value) {
                val outfallPlatform = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall) ?: return result
                outfallHistoryParam.outfallId = outfallPlatform.platformOutfallId
                outfallHistoryParam.companyId = outfallPlatform.platformComId

                // 转换为该平台的数据类型与时间格式
                val dataType = outfallHistoryParam.dataType
                if (dataType == DateTypeEnum.Minute.value) {
                    outfallHistoryParam.dataType = "-1"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Hour.value) {
                    outfallHistoryParam.dataType =  "1"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Day.value) {
                    outfallHistoryParam.dataType =  "2"
                }
                // This call, like those for gf42_v0, sx60, sx60_v2, lyg and sjzwry, passes no
                // useLocalCache value.
                result = Sx60V1OutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam)

            } else if (platformIp.platform == PlatformTypeEnum.sx60_v2.value) {
                val outfallPlatform = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall) ?: return result
                outfallHistoryParam.outfallId = outfallPlatform.platformOutfallId
                outfallHistoryParam.companyId = outfallPlatform.platformComId

                // 转换为该平台的数据类型与时间格式
                val dataType = outfallHistoryParam.dataType
                if (dataType == DateTypeEnum.Minute.value) {
                    outfallHistoryParam.dataType = "0"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Hour.value) {
                    outfallHistoryParam.dataType =  "1"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Day.value) {
                    outfallHistoryParam.dataType =  "2"
                }
                result = Sx60V2OutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam)

            } else if (platformIp.platform == PlatformTypeEnum.sx60_v3.value) {
                val outfallPlatform = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall) ?: return result
                outfallHistoryParam.outfallId = outfallPlatform.platformOutfallId
                outfallHistoryParam.companyId = outfallPlatform.platformComId

                // 转换为该平台的数据类型与时间格式
                val dataType = outfallHistoryParam.dataType
                if (dataType == DateTypeEnum.Minute.value) {
                    outfallHistoryParam.dataType = "-1"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Hour.value) {
                    outfallHistoryParam.dataType =  "1"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Day.value) {
                    outfallHistoryParam.dataType =  "2"
                }
                result = Sx60V3OutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam, useLocalCache = useLocalCache)

            } else if (platformIp.platform == PlatformTypeEnum.lyg.value) {
                val outfallPlatform = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall) ?: return result
                outfallHistoryParam.outfallId = outfallPlatform.platformOutfallId
                outfallHistoryParam.companyId = outfallPlatform.platformComId

                // SuLygOutfallHistoryDataService 参数转换
                val dataType = outfallHistoryParam.dataType
                // lyg requests keep their time strings unchanged at every resolution; only the
                // data type is mapped.
                if (dataType == DateTypeEnum.Minute.value) {
                    outfallHistoryParam.dataType = "0"
                } else if (dataType == DateTypeEnum.Hour.value) {
                    outfallHistoryParam.dataType =  "1"
                } else if (dataType == DateTypeEnum.Day.value) {
                    outfallHistoryParam.dataType =  "2"
                }

                result = SuLygOutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam)

            } else if (platformIp.platform == PlatformTypeEnum.sjzwry.value) {
                val outfallPlatform = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall) ?: return result
                outfallHistoryParam.outfallId = outfallPlatform.platformOutfallId
                outfallHistoryParam.companyId = outfallPlatform.platformComId

                // SjzOutfallHistoryDataService 参数转换
                val dataType = outfallHistoryParam.dataType
                // sjzwry maps to its own data type codes but formats times the same way as the
                // GF-family branches.
                if (dataType == DateTypeEnum.Minute.value) {
                    outfallHistoryParam.dataType = "2051"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Hour.value) {
                    outfallHistoryParam.dataType = "2061"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime}:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime}:00"
                } else if (dataType == DateTypeEnum.Day.value) {
                    outfallHistoryParam.dataType = "2031"
                    outfallHistoryParam.beginTime = "${outfallHistoryParam.beginTime} 00:00:00"
                    outfallHistoryParam.endTime = "${outfallHistoryParam.endTime} 23:59:59"
                }

                result = SjzOutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam)
            }
        } catch (_: Exception) {}
        // A key that matches no branch returns the default failure, as does any exception thrown
        // while mapping or calling.
        return result
    }

    /**
     * === [私有] 检查并按需获取日数据 ===
     */
    private fun checkAndFetchDayDataIfNeeded(outfall: Outfall): ArrayList<OutfallLiveData>? {
        // Checks sources in a fixed order and stops at the first that holds data for yesterday:
        // local cache, server list cache, server raw JSON, then platforms.
        try {
            // 获取昨天的日期字符串，格式为 "yyyy-MM-dd"
            val yesterdayStr = MyDateUtils.formatTime(DateUtil.yesterday(), "yyyy-MM-dd")

            // 1. 使用静态(默认)全局缓存
            var dayData = OutfallDataCache.getOutfallDayData(outfall.id)
            // A daily row counts for yesterday when its jcsj starts with yesterday's yyyy-MM-dd
            // string.
            if (dayData != null && dayData.any { it.jcsj?.startsWith(yesterdayStr) == true }) {
                // 已在缓存中且包含昨日的日数据，直接返回。
                OutfallDayFromServer.saveData(outfall.id, dayData)
                return dayData
            }

            // 2. 空数据将进行一次服务器 Redis 请求
            var dayDataFromServer = OutfallDayFromServer.getByOutfallId(outfall.id)
            // A server hit is copied into local memory so the next call is answered at the first
            // step.
            if (dayDataFromServer != null && dayDataFromServer.any { it.jcsj?.startsWith(yesterdayStr) == true }) {
                // 存入默认内存缓存并直接返回
                OutfallDataCache.saveOutfallDayData(outfall.id, dayDataFromServer)
                return dayDataFromServer
            }

            // 3. 读取服务器按日缓存的原始 JSON
            val jsStr = com.elrovia.ep.app.network.OutfallDayFromServer.getByDayOutfallId(outfall.id)
            // A null string skips parsing and goes straight to the platform fetch.
            if (jsStr != null) {
                try {
                    // Trimming lets a leading "[" be detected even when the JSON starts with
                    // whitespace.
                    val trimmed = jsStr.trim()
                    var parsedRows: ArrayList<OutfallLiveData>? = null

                    // An object-shaped response is searched for array-valued fields, because the
                    // rows may sit under any key.
                    if (!trimmed.startsWith("[")) {
                        // 非数组 JSON：在对象的候选数组中取第一个可解析且非空的列表
                        val obj = Gson().fromJson(trimmed, JsonObject::class.java)
                        // Collects the object's array-valued fields in entry order; fields of any
                        // other type are ignored.
                        val candidateArrays = sequence<JsonArray> {
                            if (obj != null) {
                                for ((_, value) in obj.entrySet()) {
                                    if (value.isJsonArray) yield(value.asJsonArray)
                                }
                            }
                        }.toList()
                        // A TypeToken is needed so Gson builds a list of OutfallLiveData instead
                        // of a list of generic maps.
                        val type: Type = object : TypeToken<ArrayList<OutfallLiveData>>() {}.type
                        // The first array that parses into a non-empty list wins; arrays that fail
                        // to parse are skipped.
                        for (arr in candidateArrays) {
                            try {
                                val rowsFromArray: ArrayList<OutfallLiveData> = Gson().fromJson(arr, type)
                                if (rowsFromArray.isNotEmpty()) {
                                    parsedRows = rowsFromArray
                                    break
                                }
                            } catch (_: Exception) {}
                        }
                    } else {
                        // JSON 数组：直接解析为列表
                        val type: Type = object : TypeToken<ArrayList<OutfallLiveData>>() {}.type
                        // A top-level array is parsed directly, and a parse error is caught by the
                        // outer handler.
                        parsedRows = Gson().fromJson(trimmed, type)
                    }

                    val rows = parsedRows
                    // Parsed rows are written to both caches even if the freshness check below
                    // then rejects them.
                    if (!rows.isNullOrEmpty()) {
                        // 更新本地缓存与服务器缓存
                        try { OutfallDataCache.saveOutfallDayData(outfall.id, rows) } catch (_: Exception) {}
                        try { OutfallDayFromServer.saveData(outfall.id, rows) } catch (_: Exception) {}

                        val hr = yesterdayStr
                        // 日数据缓存有效条件：
                        // 1) 数据中包含昨日的点；或
                        // 2) 缓存中的“最新日期”不早于昨日 00:00
                        val containsYesterday = rows.any { it.jcsj?.startsWith(hr) == true }
                        // Parses only the yyyy-MM-dd form of each jcsj, and rows that do not parse
                        // are left out.
                        val latestCachedDate = try {
                            rows.mapNotNull { MyDateUtils.parseTime(it.jcsj, "yyyy-MM-dd") }.maxByOrNull { it.time }
                        } catch (_: Exception) {
                            null
                        }
                        // Yesterday's day string parsed back gives yesterday at 00:00, the cutoff
                        // for the second acceptance rule.
                        val yesterdayBegin = MyDateUtils.parseTime(hr, "yyyy-MM-dd")
                        val latestNotOlderThanYesterday = (latestCachedDate != null && yesterdayBegin != null && !latestCachedDate.before(yesterdayBegin))
                        // Example: if the newest row is for yesterday or today, the rows are
                        // returned; if the newest is two days ago, the platforms are asked
                        // instead.
                        if (containsYesterday || latestNotOlderThanYesterday) {
                            return rows
                        } else {
                            Log.d("DayDataCheck", "Redis日数据过旧或不含昨日，继续平台拉取: outfall=${outfall.id}, latest=${latestCachedDate?.time}")
                        }
                    }
                } catch (e: Exception) {
                    Log.e("DayDataCheck", "解析Redis JSON失败 for ${outfall.id}", e)
                }
            }

            // Only platforms configured for this outfall are asked, in list order rather than at
            // random.
            val customPlatforms = OutfallPlatformUtils.getPlatformListByOutfallId(outfall.id)
            // Without configured platforms there is no further source, so null is returned.
            if (customPlatforms.isEmpty()) {
                // 本地与服务器均无可用的近期日数据，且此排口未配置任何平台来获取。
                return null
            }

            // 通过 getHistoryData 统一获取日数据
            for (customPlatform in customPlatforms) {
                val end = Date()
                // Example: on day N the range is from day N-3 to day N, so a platform lagging a
                // day or two can still return rows.
                val start = DateUtil.offsetDay(end, -3) // 请求最近三天的数据以增加成功率
                val startTime = MyDateUtils.formatTime(start, "yyyy-MM-dd")
                val endTime = MyDateUtils.formatTime(end, "yyyy-MM-dd")

                // outfallId/companyId 由 getHistoryData 按平台填充
                val params = OutfallHistoryParamBO("", DateTypeEnum.Day.value, startTime, endTime, 1, 4)

                // Each platform gets a fresh params object because getHistoryData rewrites its
                // ids, data type and times.
                val historyFetchResult = getHistoryData(customPlatform, outfall, params)

                // 检查 getHistoryData 的结果
                if (historyFetchResult.code == 200) {
                    val pageRows = historyFetchResult.data?.rows
                    // The first non-empty page is returned as-is; these rows are not written to
                    // either cache here.
                    if (pageRows != null && pageRows.isNotEmpty()) {
                        return pageRows
                    }
                }
                Log.w("DayDataFetch", "尝试失败 for ${outfall.id} on platform [${customPlatform}].")
            }
        } catch (e: Exception) {
            // Any unexpected error ends the search, and the method then returns null.
            Log.e("DayDataCheck", "日数据检查/获取过程中发生严重错误 for ${outfall.id}", e)
        }

        // 所有尝试都失败时返回 null
        return null
    }

    /**
     * === 对比两个数据列表的核心数值内容是否相同 ===
     * @param newData 新获取的数据
     * @param cachedData 本地缓存的数据
     * @return 如果所有核心数据完全一致，返回 true
     */
    private fun isDataContentSame(newData: ArrayList<OutfallLiveData>, cachedData: ArrayList<OutfallLiveData>): Boolean {
        // 1. 快速检查：如果数量不同，肯定不一致
        if (newData.size != cachedData.size) return false

        // Equal sizes are required first, so the index-by-index walk below never reads past the
        // shorter list.
        try {
            // 2. 准备数据并按时间排序
            val newSortedData = newData.sortedBy { it.jcsj }
            val cachedSortedData = cachedData.sortedBy { it.jcsj }

            // 3. 逐条比较核心字段
            for (i in newSortedData.indices) {
                val newItem = newSortedData[i]
                val cachedItem = cachedSortedData[i]

                // 核心比较逻辑 (包括时间、 pH 和其他所有关键指标)
                if (newItem.jcsj != cachedItem.jcsj ||
                    newItem.ph != cachedItem.ph ||
                    newItem.hxxyl != cachedItem.hxxyl ||
                    newItem.ad != cachedItem.ad ||
                    newItem.zl != cachedItem.zl ||
                    newItem.zd != cachedItem.zd ||
                    newItem.yc != cachedItem.yc ||
                    newItem.ll != cachedItem.ll ||
                    newItem.wd != cachedItem.wd ||
                    newItem.sd != cachedItem.sd ||
                    newItem.yqhl != cachedItem.yqhl
                ) {
                    // 只要有一个关键数值不同，就判定为新数据
                    return false
                }
            }
        } catch (e: Exception) {
            // 捕获任何转换或访问异常，并视为数据不一致。
            Log.w("PlatformHistoryDataService", "比较数据内容时发生异常: ${e.message}")
            // An exception while comparing returns false, so the two lists are treated as
            // different.
            return false
        }

        // 4. 所有数据都经过检查，且核心值都相同，视为数据一致
        return true
    }

    /**
     * Holds the hour-series result and the day rows fetched by one getLast24HoursData call;
     * dayData is null when no source had daily data.
     */
    data class CombinedDataResult(
        val hourDataResult: HttpResult<ArrayList<OutfallLiveData>>,
        val dayData: ArrayList<OutfallLiveData>?
    )
}
