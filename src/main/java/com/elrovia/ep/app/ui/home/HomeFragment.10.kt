package com.elrovia.ep.app.ui.home

import android.content.Intent
import android.os.PowerManager
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.hutool.core.date.DateUtil
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OutfallLocalUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {
    //预取任务是否已在执行中
    @Volatile
    private var isPrefetchingDayData: Boolean = false
    //Fragment销毁标记
    @Volatile
    private var isFragmentDestroyed: Boolean = false
    //防休眠WakeLock
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * 静默预取所有排口的昨日日数据。
     * 条件与范围：仅对状态正常的排口 `produceState>0` 且缓存中没有昨日日数据时进行预取。
     * 策略：后台顺序抓取并随机延时；成功后写入 `OutfallDataCache` 并发送广播。
     */
    private fun prefetchYesterdayDayDataAll() {
        // The flag keeps a second call from starting another run while one is active. The finally
        // block clears it, so an empty list or an exception still allows a later run.
        if (isPrefetchingDayData) return
        isPrefetchingDayData = true

        // GlobalScope ties this job to the process, not to the fragment, so the loop continues
        // after onDestroy.
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(Dispatchers.IO) {
            try {
                Log.d("HomeFragment", "开始预取昨日日数据任务")
                val outfallList = OutfallLocalUtils.list()
                if (outfallList.isEmpty()) return@launch

                val yesterdayDate = DateUtil.yesterday()
                val ymd = MyDateUtils.formatTime(yesterdayDate, "yyyy-MM-dd")
                for (outfall in outfallList) {
                    if (outfall.produceState <= 0) continue
                    try {
                        val cachedDay = OutfallDataCache.getOutfallDayData(outfall.id)
                        // Only a record whose jcsj starts with yesterday's yyyy-MM-dd counts as
                        // cached. A null jcsj never matches, so such a list is fetched again.
                        val hasYesterday = cachedDay?.any { it.jcsj?.startsWith(ymd) == true } == true
                        if (hasYesterday) continue

                        //使用公共服务获取最近24小时的日数据和小时数据
                        val result = PlatformHistoryDataService.getLast24HoursData(outfall)
                        val dayData = result.dayData
                        val hourDataResult = result.hourDataResult

                        if (!dayData.isNullOrEmpty()) {
                            // Saving and broadcasting are caught separately, so a failed save
                            // still sends the update broadcast.
                            try { OutfallDataCache.saveOutfallDayData(outfall.id, dayData) } catch (_: Exception) {}
                            try {
                                val intent = Intent(GlobalConsts.ACTION_DAY_DATA_UPDATED)
                                intent.putExtra(GlobalConsts.EXTRA_OUTFALL_ID, outfall.id)
                                LocalBroadcastManager.getInstance(MyApplication.context).sendBroadcast(intent)
                            } catch (_: Exception) {}
                        }

                        //处理小时数据
                        if (hourDataResult.code == 200 && !hourDataResult.data.isNullOrEmpty()) {
                            try { OutfallDataCache.saveOutfallHourData(outfall.id, hourDataResult.data) } catch (_: Exception) {}
                            try {
                                val intent = Intent(GlobalConsts.ACTION_HOUR_DATA_UPDATED)
                                intent.putExtra(GlobalConsts.EXTRA_OUTFALL_ID, outfall.id)
                                LocalBroadcastManager.getInstance(MyApplication.context).sendBroadcast(intent)
                            } catch (_: Exception) {}
                        }
                        // This pause of 200 to 400 ms runs only after a fetch. Skipped outfalls
                        // and failed ones go on without waiting.
                        try { Thread.sleep((200..400).random().toLong()) } catch (_: Exception) {}
                    } catch (e: Exception) {
                        Log.w("HomeFragment", "预取昨日日数据失败: ${outfall.name}", e)
                    }
                }
            } catch (e: Exception) {
                Log.e("HomeFragment", "预取昨日日数据任务异常", e)
            } finally {
                isPrefetchingDayData = false
            }
        }
    }

    override fun onDestroy() {
        Log.d("HomeFragment", "onDestroy() 被调用，标记 Fragment 已销毁（语音播报由宿主Activity统一管理）")

        isFragmentDestroyed = true  // 标记Fragment已销毁
        super.onDestroy()
        //释放防休眠锁
        wakeLock?.let {
            // Release is called only while the lock is held.
            if (it.isHeld) it.release()
        }
        wakeLock = null

    }

    // ====== 刷新计划 ======
    private data class RefreshPlan(
        val needRealTimeRequest: Boolean,
        val needHourDayRequest: Boolean,
        val isUrgent: Boolean,
        val cacheStatus: String
    )

    }
