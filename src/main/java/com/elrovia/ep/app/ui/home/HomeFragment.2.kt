package com.elrovia.ep.app.ui.home

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.R
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.network.platform.OutfallNewestFromServer
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.util.OutfallLocalUtils
import com.elrovia.ep.app.util.OutfallRealTimeDataCacheUtils
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {

    // 实时缓存是否已恢复到内存
    private var isRealtimeCacheRestored = false

    // 是否有刷新正在进行
    private var isRefresh = false

    var outfallNewestData: OutfallLiveData? = null
        private set

    // 本地缓存有效时长（毫秒）
    private val localCacheExpireMs: Long

    // 服务端数据视为新鲜的时长（毫秒）
    private val serverFreshThresholdMs: Long

    private fun initMediaPlay() {
        try {
            if (activity != null) {
                val mediaPlayer = (activity as MainActivity?)?.mediaPlayer
                mediaPlayer?.// 设置MediaPlayer的onPrepared监听器
                    setOnPreparedListener { mp ->
                        thread {
                            playPreparedMedia(this, mp)
                        }
                    }
            }
        } catch (e: Exception) {

        }
    }

    // 用于标记是否已经启动初始化阶段的同步，避免重复刷新
    private val initSyncingOutfalls = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    private fun initOutfallDataView() {
        // 启动时优先恢复实时缓存到内存
        restoreRealtimeCacheIfNeeded()
        val outfallList = OutfallLocalUtils.list()
        if (outfallList.isEmpty()) {
            return
        }
        val v = view!!.findViewById<LinearLayout>(R.id.fh_ll_outfalls)
        if (v != null) {
            v.removeAllViews()
        }

        // 缓存命中率统计
        var cacheHitCount = 0
        var totalOutfallCount = 0
        var hasOpenOutfall = false

        for (outfall in outfallList) {
            if (outfall.produceState > 0) {
                //打开关系的排放口
                totalOutfallCount++ // 增加总排放口计数
                val main = activity
                main?.runOnUiThread {

                    // 优先从本地缓存加载
                    val outfallNewestData = OutfallDataCache.getOutfallNewestData(outfall.id)

                    val cacheTimestamp = OutfallDataCache.outfallNewestDataStorageTimeMap[outfall.id] ?: 0
                    val nowTs = System.currentTimeMillis()
                    // A missing timestamp (0) counts as infinitely old, so it is never fresh.
                    // Example: with a 60000 ms expiry, data stored 30000 ms ago is fresh, but data
                    // stored 90000 ms ago is not.
                    val isCacheFresh = (if (cacheTimestamp > 0) nowTs - cacheTimestamp else Long.MAX_VALUE) <= localCacheExpireMs

                    if (outfallNewestData != null) {
                        // 缓存命中，统计+1
                        cacheHitCount++
                        // 命中后补齐 map（若缺失时间戳则写入当前，避免后续判定为过期）
                        OutfallDataCache.outfallNewestDataCache[outfall.id] = outfallNewestData
                        // The timestamp is backfilled only after isCacheFresh was computed, so
                        // this render still treats an entry without a timestamp as stale and
                        // checks the server.
                        val ts = OutfallDataCache.outfallNewestDataStorageTimeMap[outfall.id]
                        if ((ts ?: 0) == 0L) {
                            OutfallDataCache.outfallNewestDataStorageTimeMap[outfall.id] = System.currentTimeMillis()
                        }
                        handleOutfallData(outfallNewestData, outfall)

                        // 如果缓存已过期，发起快速校验请求：若服务端数据更新则覆盖
                        if (!isCacheFresh) {
                            // The cached jcsj is passed so that the server result redraws only if
                            // it is not older than what is already shown.
                            requestLatestFromServer(outfall, outfallNewestData.jcsj)
                        }
                    } else {
                        // 初次渲染（无缓存）：先占位，再异步拉取最新数据
                        handleOutfallData(null, outfall)
                        // 启动初始化阶段的服务端同步
                        requestLatestFromServer(outfall, null)
                    }
                }
                // This is set outside the posted block, so the hint hides whenever any open
                // outfall exists, even if the block has not run yet.
                hasOpenOutfall = true
            }
        }
        // 计算并输出缓存命中率统计信息
        if (totalOutfallCount > 0) {
            // runOnUiThread runs the block at once only when already on the UI thread. Otherwise
            // the hit counts are still pending here and the rate reads low.
            val hitRate = cacheHitCount.toFloat() / totalOutfallCount
            if (hitRate < 0.5f) {
                Log.w("HomeFragment", "缓存命中率较低，可能需要优化缓存策略")
            }
        }

        if (view!!.findViewById<TextView>(R.id.fh_tv_outfall_hint) != null) {
            if (hasOpenOutfall) {
                view!!.findViewById<TextView>(R.id.fh_tv_outfall_hint).visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(R.id.fh_tv_outfall_hint).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 启动初始化阶段的快速服务端同步：
     * 获取最新数据并写入缓存，数据不旧于本地缓存时刷新UI。
     * 在IO线程执行，不阻塞主界面。
     */
    private fun requestLatestFromServer(outfall: Outfall, cachedTime: String?) {
        // 初始化阶段防重：同一排放口同一时间只进行一个后台同步
        if (!initSyncingOutfalls.add(outfall.id)) return
        
        // The id is removed in finally, so a failed or finished sync lets a later render start a
        // new one for the same outfall.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val localTs = parseTimeString(cachedTime ?: "")

                val serverData = OutfallNewestFromServer.getByOutfallId(outfall.id)
                val serverTime = parseTimeString(serverData?.jcsj ?: "")
                var chosenData: OutfallLiveData? = serverData
                var needRealtime = true
                // 将服务端返回数据写入缓存
                if (serverData != null) {
                    OutfallDataCache.saveOutfallNewestData(outfall.id, serverData)
                    // 同步写入实时数据缓存
                    OutfallRealTimeDataCacheUtils.save(serverData)
                    // 服务端数据不够新时，再请求实时数据
                    val now = System.currentTimeMillis()
                    // A zero server time counts as not fresh and forces the realtime query.
                    // Example: with a 300000 ms threshold, server data 120000 ms old skips it.
                    val isCacheFresh2 = (serverTime != 0L) && ((now - serverTime) <= serverFreshThresholdMs)
                    needRealtime = !isCacheFresh2
                }
                if (needRealtime) {
                    // 服务端数据较旧或不存在：查询真实实时数据
                    val realtimeResp = PlatformHistoryDataService.getRealTimeData(outfall, activity as? MainActivity)
                    // Realtime data replaces the server data only with code 200, a non-blank jcsj
                    // and a passing isRealTimeData check.
                    if (realtimeResp.code == 200 && realtimeResp.data != null && !realtimeResp.data!!.jcsj.isNullOrBlank() && OutfallDataCache.isRealTimeData(realtimeResp.data!!.jcsj!!)) {
                        // 使用网络实时数据替换服务端返回的数据
                        chosenData = realtimeResp.data
                    } else if (realtimeResp.code == 200 && realtimeResp.data != null) {
                        Log.w("HomeFragment", "初始化阶段收到非实时数据，忽略用于分钟渲染 - ${outfall.name}, jcsj=${realtimeResp.data!!.jcsj}")
                    }
                }

                // 有效的实时缓存优先使用
                val candidate = getValidRealtimeCache(outfall.id)
                // A valid realtime cache wins over both the server and the realtime response.
                if (candidate != null) {
                    chosenData = candidate
                }
                val chosenTime = parseTimeString(chosenData?.jcsj ?: "")

                // 仅当数据不旧于本地缓存时才刷新界面
                if (chosenData != null && (localTs == 0L || chosenTime >= localTs) && isAdded) {
                    // This copies the captured var into a val, so the lambda gets a stable
                    // non-null value.
                    val dataToShow = chosenData
                    activity?.runOnUiThread {
                        handleOutfallData(dataToShow, outfall)
                    }
                }
            } catch (e: Exception) {
                Log.e("HomeFragment", "初始化阶段同步排放口数据失败 - ${outfall.name}", e)
            } finally {
                initSyncingOutfalls.remove(outfall.id)
            }
        }
    }

    /**
     * 在后台线程刷新最新数据与缓存
     */
    private fun refreshOutfallData() {
        val outfallList = OutfallLocalUtils.list()
        if (outfallList.isEmpty()) {
            return
        } // 检查是否已有刷新在进行，避免重复执行
        if (isRefresh) {
            Log.d("HomeFragment", "刷新进行中，跳过本次触发")
            return
        }
        // The flag is set before the thread starts, so a second call is skipped. It is not cleared
        // in this method.
        isRefresh = true
        thread { refreshOutfallTask(outfallList, this) }
    }

    /**
     * 启动时的实时缓存恢复：将已存在的真实实时数据加载到内存缓存。
     * 只在首次调用时执行，避免重复。
     */
    private fun restoreRealtimeCacheIfNeeded() {
        if (isRealtimeCacheRestored) return
        // The flag is set before the work, so a restore that fails is not retried.
        isRealtimeCacheRestored = true

        try {
            val cachedList = OutfallRealTimeDataCacheUtils.getAll()
            if (cachedList.isNullOrEmpty()) return

            for (cached in cachedList) {
                val oid = cached.id
                if (oid.isNullOrBlank()) continue
                if (cached.jcsj.isNullOrBlank()) continue
                if (!OutfallDataCache.isRealTimeData(cached.jcsj!!)) {
                    Log.w("HomeFragment", "跳过恢复非实时缓存: $oid, ${cached.jcsj}")
                    continue
                }
                // The per-entry try keeps one bad entry from stopping the rest.
                try {
                    OutfallDataCache.saveOutfallNewestData(oid, cached)
                } catch (e: Exception) {
                    Log.w("HomeFragment", "恢复实时缓存失败: $oid, ${cached.jcsj}", e)
                }
            }
        } catch (e: Exception) {
            Log.e("HomeFragment", "恢复实时缓存异常", e)
        }
    }
}
