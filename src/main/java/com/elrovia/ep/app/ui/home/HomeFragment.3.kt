package com.elrovia.ep.app.ui.home

import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.hutool.core.date.DateUtil
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.util.MyDateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {

    // 最新一条实时数据
    private var outfallNewestData: OutfallLiveData? = null

    // 刷新决策配置
    private val REALTIME_DATA_FRESH_THRESHOLD_MS = 3 * 60 * 1000L  // 实时数据新鲜度阈值：3分钟


    /**
     * =============================================================================
     * 刷新决策与数据管理的辅助方法
     * =============================================================================
     */

    /**
     * 统一刷新小时与日数据（按排口一次调用分别广播两类更新）
     * 流程：
     * 1) 去重排口集合，避免短时间重复请求与广播
     * 2) 调用 PlatformHistoryDataService 获取近24小时小时数据和日数据
     * 3) 小时数据：保存到缓存 + 发送 ACTION_HOUR_DATA_UPDATED 广播（包含 outfallId）
     * 4) 日数据：发送 ACTION_DAY_DATA_UPDATED 广播（包含 outfallId）
     */
    private fun refreshHourAndDayData(outfalls: List<Outfall>) {
        if (outfalls.isEmpty()) return
        val processed = mutableSetOf<String>()
        for (o in outfalls) {
            val id = o.id ?: continue
            // add returns false for an id already seen, so each id is requested and broadcast at
            // most once per call. Null and blank ids are skipped.
            if (id.isBlank() || !processed.add(id)) continue
            try {
                val result = PlatformHistoryDataService.getLast24HoursData(o)
                val hourResult = result.hourDataResult
                val dayResult = result.dayData

                // 小时数据：保存与广播
                if (hourResult.code == 200 && !hourResult.data.isNullOrEmpty()) {
                    try {
                        // A failed cache write is only logged, and the hour broadcast is still
                        // sent.
                        OutfallDataCache.saveOutfallHourData(id, hourResult.data)
                    } catch (e: Exception) {
                        Log.w("HomeFragment", "写入小时缓存失败: outfallId=$id", e)
                    }
                    try {
                        val intentHour = Intent(GlobalConsts.ACTION_HOUR_DATA_UPDATED)
                        intentHour.putExtra(GlobalConsts.EXTRA_OUTFALL_ID, id)
                        LocalBroadcastManager.getInstance(MyApplication.context).sendBroadcast(intentHour)
                    } catch (e: Exception) {
                        // 忽略广播失败
                    }
                }

                // 日数据：广播
                if (!dayResult.isNullOrEmpty()) {
                    try {
                        val intentDay = Intent(GlobalConsts.ACTION_DAY_DATA_UPDATED)
                        intentDay.putExtra(GlobalConsts.EXTRA_OUTFALL_ID, id)
                        LocalBroadcastManager.getInstance(MyApplication.context).sendBroadcast(intentDay)
                    } catch (e: Exception) {
                        // 忽略广播失败
                    }
                }

                /**
                 * 请求间隔，避免过于频繁请求导致接口压力。
                 */
                val sleepTime = (250..400).random().toLong()
                // Sleep blocks the calling thread for 250 to 400 ms per distinct outfall, so this
                // method must run off the main thread, as it does when launched on Dispatchers.IO.
                // An exception before this point skips the pause for that outfall.
                Thread.sleep(sleepTime)
            } catch (e: Exception) {
                // A failure for one outfall is logged and the loop moves on to the next one.
                Log.e("HomeFragment", "统一刷新小时/日数据异常 - ${o.name}", e)
            }
        }
    }


    /**
     * 分析刷新需求
     * 逻辑：
     * 1. 检查实时数据是否新鲜（3分钟内）。如果过旧，需要请求。
     * 2. 检查小时数据是否缺失或过期（应为上个整点）。
     * 3. 检查日数据是否缺失（应为昨日）；昨日数据已存在时，是否刷新取决于小时数据是否过期。
     */
    private fun analyzeRefreshNeeds(outfall: Outfall, currentTime: Long): RefreshPlan {
        // 1. 获取缓存
        val validRealtimeCache = getValidRealtimeCache(outfall.id)
        val hourDataCache = OutfallDataCache.getOutfallHourData(outfall.id)
        val dayDataCache = OutfallDataCache.getOutfallDayData(outfall.id)

        val messages = StringBuilder()
        var needRealTimeRequest = true
        var needHourRefresh = true
        var needDayRefresh = true
        var hourDataExpired = true

        // --- A. 检查实时数据 ---
        if (validRealtimeCache != null) {
            // 计算缓存时间差
            val realtimeTimeStr = validRealtimeCache.jcsj ?: ""
            val cacheLatestTime = parseTimeString(realtimeTimeStr)
            if (cacheLatestTime > 0) {
                val threeMinutesAgo = currentTime - REALTIME_DATA_FRESH_THRESHOLD_MS
                // The bound is inclusive. With currentTime at 10:05:00 the limit is 10:02:00, and
                // a cache time of exactly 10:02:00 still counts as fresh.
                if (cacheLatestTime >= threeMinutesAgo) {
                    // 新鲜
                    needRealTimeRequest = false
                    // Fresh realtime data also clears the hour refresh flag. The day decision
                    // below uses hourDataExpired, not this flag.
                    needHourRefresh = false
                    messages.append("实时数据新鲜;")
                } else {
                    // 过期
                    messages.append("实时数据超过3分钟;")
                }
            } else {
                messages.append("实时数据时间缺失;")
            }
        } else {
            messages.append("无实时数据缓存;")
        }

        // --- B. 检查小时数据 ---
        if (!hourDataCache.isNullOrEmpty()) {
            try {
                // 上一整点
                val previousHourTs = DateUtil.offsetHour(DateUtil.beginOfHour(Date()), -1).time

                // 找出时间最新的一条小时数据（jcsj 可能为空）
                var latestHourData: OutfallLiveData? = null
                // Starting at 0 means rows with a null or unparseable jcsj (parsed as 0) can never
                // be chosen as newest.
                var latestTimestamp = 0L
                for (item in hourDataCache) {
                    val itemTime = item.jcsj ?: continue
                    val timestamp = parseTimeString(itemTime)
                    if (timestamp > latestTimestamp) {
                        latestHourData = item
                        latestTimestamp = timestamp
                    }
                }

                if (latestHourData != null && latestTimestamp > 0) {
                    // Exact match only. At 14:35 the previous hour is 13:00, so a newest row at
                    // 13:00 is current, a row at 12:00 counts as stale, and a row at 14:00 counts
                    // as ahead and is not refreshed.
                    if (latestTimestamp == previousHourTs) {
                        // 最新数据正好是上一整点
                        hourDataExpired = false
                        messages.append("小时数据最新(等待下一小时)")
                    } else if (latestTimestamp < previousHourTs) {
                        // 最新数据早于上一整点：整点后20分钟起才重新请求
                        if (Calendar.getInstance().get(Calendar.MINUTE) >= 20) {
                            hourDataExpired = true
                            messages.append("小时数据过期(20分钟后重新请求)")
                        } else {
                            // 还没到20分，再等一下
                            hourDataExpired = false
                            messages.append("小时数据过期(等待20分钟后重新请求)")
                        }
                    } else {
                        hourDataExpired = false
                        messages.append("小时数据超前")
                    }
                } else {
                    messages.append("小时数据时间解析失败")
                    // 如果无法解析时间，主动刷新修复数据
                    hourDataExpired = true
                    Log.w("HomeFragment", "小时数据时间解析失败 - ${outfall.name}: 数据条数=${hourDataCache.size}")
                }
            } catch (e: Exception) {
                messages.append("小时数据解析异常: ${e.message}")
                Log.e("HomeFragment", "小时数据解析异常 - ${outfall.name}", e)
                if (!hourDataCache.isNullOrEmpty()) {
                    val sample = hourDataCache.first()
                }
                // 解析异常时，主动刷新修复数据
                hourDataExpired = true
            }
        } else {
            // 无小时数据缓存时总是标记刷新
            if (!needHourRefresh) {
                needHourRefresh = true
            }
            messages.append("无小时数据缓存")
            hourDataExpired = true
        }

        // --- C. 检查日数据 ---
        // 检查是否包含昨天的数据
        try {
            val yesterdayStr = MyDateUtils.formatTime(DateUtil.yesterday(), "yyyy-MM-dd")
            val hasYesterdayData = dayDataCache?.any {
                // Matches by prefix, so a day row counts only if its jcsj begins with yesterday's
                // "yyyy-MM-dd" text.
                it.jcsj?.startsWith(yesterdayStr) == true
            } ?: false

            if (!hasYesterdayData) {
                needDayRefresh = true
                messages.append("; 缺少昨日日数据")
            } else {
                // Once yesterday's day row exists, the day refresh follows hour staleness, so
                // stale hour data also refreshes day data.
                needDayRefresh = hourDataExpired
                messages.append("; 昨日日数据已存在")
            }
        } catch (e: Exception) {
            // 检查失败则刷新
            needDayRefresh = true
            messages.append("; 昨日数据检查异常，触发刷新")
        }

        // The arguments are positional, and the day flag comes before the hour flag here.
        return RefreshPlan(
            needRealTimeRequest,
            needDayRefresh,
            needHourRefresh,
            messages.toString()
        )
    }

    /**
     * 验证并获取有效的实时缓存数据（过滤无效数据）
     * @param outfallId 排口ID
     * @return 有效的实时缓存数据，如果缓存无效则返回null
     */
    private fun getValidRealtimeCache(outfallId: String): OutfallLiveData? {
        // 第1步：获取缓存的实时数据
        val cachedNewest = OutfallDataCache.getOutfallNewestData(outfallId) ?: return null

        // 第2步：基本验证 - 检查时间戳
        val jcsj = cachedNewest.jcsj
        // A missing or blank time is treated the same as having no cache, so realtime data is
        // requested.
        if (jcsj.isNullOrBlank()) {
            return null
        }

        // 第3步：验证是否为实时数据
        if (!OutfallDataCache.isRealTimeData(jcsj)) {
            // 非实时数据的缓存视为无效
            Log.w("HomeFragment", "检测到非实时缓存，已忽略 - outfallId=$outfallId, jcsj=$jcsj")
            // 清除无效缓存
            try {
                // A failed removal is ignored, and the entry is still rejected for this check.
                OutfallDataCache.getOutfallNewestDataCache().remove(outfallId)
            } catch (e: Exception) {
            }
            return null
        }

        return cachedNewest
    }

    /**
     * 解析时间字符串为时间戳
     */
    private fun parseTimeString(timeString: String): Long {
        // 0 means "no usable time". Callers treat only values above 0 as valid.
        if (timeString.isBlank()) return 0L
        // Most specific pattern first. SimpleDateFormat.parse stops at the end of its pattern and
        // ignores trailing text, so trying "yyyy-MM-dd HH" first would read "… 10:30:00" as 10:00
        // and drop the minutes.
        val dateFormats = listOf(
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()),
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()),
            SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault())
        )
        dateFormats.forEach { format ->
            try {
                val date = format.parse(timeString)
                    if (date != null) {
                        Log.v("HomeFragment", "时间解析成功: $timeString -> ${date.time}")
                        return date.time
                    }
            } catch (e: Exception) {
                // 继续尝试下一个格式
            }
        }
        return 0L
    }

    /**
     * 执行刷新计划
     * 调度实际的异步请求并处理回调
     */
    private fun executeRefreshPlan(outfall: Outfall, plan: RefreshPlan) {
        try {
            if (plan.needRealTimeRequest) {
                // 需要获取实时数据
                getRealTimeData(outfall)
            } else {
                // 使用缓存数据：验证数据完整性
                val cachedData = OutfallDataCache.getOutfallNewestData(outfall.id)
                if (cachedData != null) {
                    ensureDataIntegrity(cachedData, outfall.id)
                    handleOutfallData(cachedData, outfall)
                    // 异步刷新小时/日数据，不影响实时数据使用
                    GlobalScope.launch(Dispatchers.IO) {
                        // This runs in GlobalScope, so it is not bound to the fragment's
                        // lifecycle. The cached data has already been handled before it starts.
                        refreshHourAndDayData(listOf(outfall))
                    }
                } else {
                    Log.w("HomeFragment", "缓存数据为空，尝试请求新数据 - ${outfall.name}")
                    getRealTimeData(outfall)
                }
            }
        } catch (e: Exception) {
            Log.e("HomeFragment", "执行刷新计划异常 - ${outfall.name}", e)
            // 降级：使用缓存数据
            val fallbackData = OutfallDataCache.getOutfallNewestData(outfall.id)
            if (fallbackData != null) {
                ensureDataIntegrity(fallbackData, outfall.id)
                handleOutfallData(fallbackData, outfall)
            }
        }
    }

    /**
     * 检查污染物日均值与剩余均值字段是否存在（仅检查，不修改数据）
     */
    private fun ensureDataIntegrity(currentData: OutfallLiveData, outfallId: String) {
        try {
            // 检查日均值字段是否存在
            val hasCompleteDailyAvg = !currentData.eyhlDailyAvg.isNullOrBlank() ||
                                      !currentData.dyhwDailyAvg.isNullOrBlank() ||
                                      !currentData.ycDailyAvg.isNullOrBlank() ||
                                      !currentData.hxxylDailyAvg.isNullOrBlank() ||
                                      !currentData.adDailyAvg.isNullOrBlank()

            // 检查剩余均值字段是否存在
            val hasCompleteRequiredRemainingAvg = !currentData.eyhlRequiredRemainingAvg.isNullOrBlank() ||
                                                  !currentData.dyhwRequiredRemainingAvg.isNullOrBlank() ||
                                                  !currentData.ycRequiredRemainingAvg.isNullOrBlank() ||
                                                  !currentData.hxxylRequiredRemainingAvg.isNullOrBlank() ||
                                                  !currentData.adRequiredRemainingAvg.isNullOrBlank()

        } catch (e: Exception) {
            Log.e("HomeFragment", "ensureDataIntegrity异常 - outfallId: $outfallId", e)
        }
    }

}
