package com.elrovia.ep.app.ui.home

import android.util.Log
import androidx.fragment.app.Fragment
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData

/**
 * Per-outfall state in this fragment is keyed by outfall.id, so the guest ids and real outfall ids
 * share the same maps.
 */
class HomeFragment : Fragment() {
    private var outfallNewestData: OutfallLiveData? = null

    // 实时数据缓存时效（3分钟内认为数据新鲜，可直接使用）
    private val REALTIME_DATA_FRESH_THRESHOLD_MS = 3 * 60 * 1000L // 3分钟
    
    // 游客排放口数据生成控制（防止频繁变化）
    private val guestDataLastUpdateTime = mutableMapOf<String, Long>() // 记录每个游客排放口最后更新时间
    /**
     * Milliseconds. It is compared with System.currentTimeMillis() differences, so changing the
     * device clock can shorten or extend the reuse window.
     */
    private val GUEST_DATA_UPDATE_INTERVAL = 60000L // 数据生成间隔：60秒

    // 每个排放口是否被确认为服务器超时
    private val serverTimeoutConfirmedMap = mutableMapOf<String, Boolean>()

    // 单个排放口数据兜底逻辑
    private fun getRealTimeData(outfall: Outfall) {
        // 游客排放口直接生成数据，不进行网络请求
        if (outfall.id == "youke-outfall-001" || outfall.id == "youke-outfall-002") {
            // 使用缓存机制，60秒内不重新生成数据
            val currentTime = System.currentTimeMillis()
            // A missing entry reads as 0, so the first call for a guest outfall always generates
            // fresh values.
            val lastUpdateTime = guestDataLastUpdateTime[outfall.id] ?: 0L
            // Within the interval, data is reused only if the in-memory cache still holds an
            // entry. Otherwise new values are generated and the timer restarts.
            if (currentTime - lastUpdateTime < GUEST_DATA_UPDATE_INTERVAL) {
                // 使用缓存数据，不重新生成
                val cachedData = OutfallDataCache.outfallNewestDataCache[outfall.id]
                if (cachedData != null) {
                    handleOutfallData(cachedData, outfall)
                    return
                }
            }

            // 更新最后更新时间
            guestDataLastUpdateTime[outfall.id] = currentTime
            
            // 生成当前时间（精确到秒）
            val currentDateTime = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date())

            // 创建游客模式数据对象
            val guestData = OutfallLiveData().apply {
                id = outfall.id
                jcsj = currentDateTime

                if (outfall.id == "youke-outfall-001") {
                    // 废水游客排放口
                    name = "游客废水排放口"
                    type = "51"
                    dataSource = "gf"

                    // 生成废水游客数据
                    ad = java.math.BigDecimal((0.2 + java.util.Random().nextDouble() * 0.1).toString()).setScale(3, java.math.RoundingMode.HALF_UP).toString() // 0.200~0.300
                    adState = "1"
                    adHour = ad
                    adHourState = "0"
                    adlist = "44.0"

                    ph = java.math.BigDecimal((7.0 + java.util.Random().nextDouble() * 0.2).toString()).setScale(2, java.math.RoundingMode.HALF_UP).toString() // 7.00~7.20
                    phState = "1"
                    phHour = java.math.BigDecimal((7.0 + java.util.Random().nextDouble() * 0.1).toString()).setScale(2, java.math.RoundingMode.HALF_UP).toString() // 7.00~7.10
                    phHourState = "0"
                    phlist = "7.0"

                    hxxyl = java.math.BigDecimal((9.0 + java.util.Random().nextDouble() * 1.0).toString()).setScale(1, java.math.RoundingMode.HALF_UP).toString() // 9.0~10.0
                    hxxylState = "1"
                    hxxylHour = hxxyl
                    hxxylHourState = "0"
                    hxxyllist = "43.0"

                    zd = java.math.BigDecimal((20.0 + java.util.Random().nextDouble() * 1.0).toString()).setScale(3, java.math.RoundingMode.HALF_UP).toString() // 20.000~21.000
                    zdState = "1"
                    zdHour = zd
                    zdHourState = "0"
                    zdlist = "44.0"

                    zl = java.math.BigDecimal((2.4 + java.util.Random().nextDouble() * 0.2).toString()).setScale(3, java.math.RoundingMode.HALF_UP).toString() // 2.400~2.600
                    zlState = "1"
                    zlHour = zl
                    zlHourState = "0"
                    zllist = "44.0"

                    // Guest outfalls are always marked as producing, whichever branch runs.
                    outfall.produceState = 1
                } else {
                    // 废气游客排放口
                    name = "游客废气排放口"
                    type = "6"
                    dataSource = "sx"

                    // 生产相关数据
                    val random = java.util.Random()
                    eyhl = "${30 + random.nextInt(15)}" // 30~44
                    eyhlState = "1"
                    eyhlHour = "${28 + random.nextInt(12)}" // 28~39
                    eyhlHourState = "0"
                    eyhllist = "60.0"
                    eyhlReal = "${25 + random.nextInt(10)}" // 25~34

                    dyhw = "${40 + random.nextInt(20)}" // 40~59
                    dyhwState = "1"
                    dyhwHour = "${38 + random.nextInt(15)}" // 38~52
                    dyhwHourState = "0"
                    dyhwlist = "60.0"
                    dyhwReal = "${35 + random.nextInt(15)}" // 35~49

                    yc = java.math.BigDecimal((10.0 + java.util.Random().nextDouble() * 5.0).toString()).setScale(2, java.math.RoundingMode.HALF_UP).toString() // 10.00~15.00
                    ycState = "1"
                    ycHour = java.math.BigDecimal((9.0 + java.util.Random().nextDouble() * 4.0).toString()).setScale(2, java.math.RoundingMode.HALF_UP).toString() // 9.00~13.00
                    ycHourState = "0"
                    yclist = "60.0"
                    ycReal = java.math.BigDecimal((8.0 + java.util.Random().nextDouble() * 3.0).toString()).setScale(2, java.math.RoundingMode.HALF_UP).toString() // 8.00~11.00

                    // 烟气相关数据
                    yqhl = "${20 + random.nextInt(5)}" // 20~24
                    yqhlState = "1"
                    // eyhlReal, dyhwReal, ycReal 已在生产相关数据中生成
                    yqhlHourState = "0"
                    
                    // 流量相关数据：瞬时流量和排放量各自随机生成
                    ll = java.math.BigDecimal((100000.0 + java.util.Random().nextDouble() * 100000.0).toString()).setScale(3, java.math.RoundingMode.HALF_UP).toString() // 100000.000~200000.000
                    llState = "1"
                    llHourState = "0"
                    lllist = "150000.0" // 瞬时流量
                    pfl = java.math.BigDecimal((100000.0 + java.util.Random().nextDouble() * 100000.0).toString()).setScale(3, java.math.RoundingMode.HALF_UP).toString() // 100000.000~200000.000
                    pflState = "1"
                    pfllist = "0"
                    pflHourState = "0"
                    
                    fx = "${random.nextInt(360)}" // 0~359度
                    wd = "${25 + random.nextInt(10)}" // 25~34°C
                    wdState = "1"
                    wdlist = "60.0"
                    
                    // This overrides the "1" assigned with yc above. About one call in ten shows
                    // yc in state "0".
                    ycState = if (java.util.Random().nextInt(10) == 0) "0" else "1" // 10%概率为0（错误）
                    
                    outfall.produceState = 1
                }
            }

            // 保存到缓存
            com.elrovia.ep.app.cache.OutfallDataCache.saveOutfallNewestData(outfall.id, guestData)

            // 保存实时数据缓存
            com.elrovia.ep.app.util.OutfallRealTimeDataCacheUtils.save(guestData)

            // 更新缓存
            com.elrovia.ep.app.cache.OutfallDataCache.outfallNewestDataCache[outfall.id] = guestData

            // 处理数据并更新UI
            handleOutfallData(guestData, outfall)
            return
        }
        // 实时数据缓存优先策略：3分钟内认为是新鲜数据，直接使用，不进行网络请求
        // 但检测到同排口存在故障平台时，绕过本地实时缓存，继续探测其它平台
        val cachedRealtime = getValidRealtimeCache(outfall.id)
        val hasCache = cachedRealtime != null
        val currentTime = System.currentTimeMillis()
        // With no cache, an empty string is parsed. The cacheCreateTime > 0 check below keeps an
        // unparsed time from ever counting as fresh.
        val cacheCreateTimeStr = cachedRealtime?.jcsj ?: ""
        val cacheCreateTime = parseTimeString(cacheCreateTimeStr)
        val cacheAge = currentTime - cacheCreateTime
        // Example: jcsj two minutes old gives cacheAge 120000, which is at most 180000, so the
        // cache is fresh. At four minutes it is stale and the request goes out.
        val isFreshCache = cacheCreateTime > 0 && cacheAge <= REALTIME_DATA_FRESH_THRESHOLD_MS
        val bypassRealtimeCache = com.elrovia.ep.app.util.PlatformCircuitBreakerUtils.shouldBypassCacheForOutfall(outfall.id)
        // Cached data is drawn before the request, so a stale or bypassed cache leads to a second
        // handleOutfallData call when the request finishes.
        if (cachedRealtime != null) {
            // 确保数据完整性
            ensureDataIntegrity(cachedRealtime, outfall.id)
            // 先显示缓存数据
            handleOutfallData(cachedRealtime, outfall)
            // 如果缓存数据太新（小于3分钟），直接返回，不进行网络请求
            if (isFreshCache && !bypassRealtimeCache) {
                Log.d("HomeFragment", "缓存实时数据仍在3分钟内，跳过网络请求 - ${outfall.name}")
                return
            }
            if (isFreshCache) {
                Log.d("HomeFragment", "检测到同排口存在故障平台，绕过本地实时缓存继续探测其它平台 - ${outfall.name}")
            }
        }
        try {
            Log.d("HomeFragment", "开始请求排放口实时数据 - 排放口: ${outfall.name}")
            // If activity is null, null is passed. Any exception thrown here, including a failed
            // cast, is handled by the outer catch.
            val realTimeData = com.elrovia.ep.app.network.platform.PlatformHistoryDataService.getRealTimeData(outfall, activity as com.elrovia.ep.app.MainActivity?)
            // 判断服务器是否明确返回了"无实时数据"
            if (realTimeData.code == 204 && realTimeData.data == null) {
                Log.w("HomeFragment", "平台返回无实时数据 - 排放口: ${outfall.name}")
                // 服务器明确告知无实时数据
                serverTimeoutConfirmedMap[outfall.id] = false // 不计为连续计数
                handleOutfallData(null, outfall, noPlatformData = true)
                return
            }
            // Success needs all three conditions. A 200 that carries a message is handled as a
            // failure.
            if (realTimeData.code == 200 && realTimeData.data != null && realTimeData.message == null) {
                Log.d("HomeFragment", "成功获取排放口数据 - 排放口: ${outfall.name}")
            } else {
                // 其他错误，fallback到缓存
                Log.w("HomeFragment", "请求失败，尝试使用缓存数据 - 排放口: ${outfall.name}, 错误码: ${realTimeData.code}")
                // 请求失败时，仅在没有实时缓存时标记为服务器超时
                serverTimeoutConfirmedMap[outfall.id] = !hasCache
                val cachedOutfallNewestData = com.elrovia.ep.app.cache.OutfallDataCache.getOutfallNewestData(outfall.id)
                // 分钟数据过期时间为30分钟（半小时），超过则视为未上传
                var isUsableCache = false
                var isExpiredCache = false
                if (cachedOutfallNewestData != null && cachedOutfallNewestData.jcsj != null) {
                    // Only the minute prefix is compared. A jcsj shorter than 16 characters leaves
                    // both flags false and shows nothing.
                    val cacheTimeStr = if (cachedOutfallNewestData.jcsj!!.length >= 16) cachedOutfallNewestData.jcsj!!.substring(0, 16) else null
                    if (cacheTimeStr != null) {
                        val phoneTime = com.elrovia.ep.app.util.MyDateUtils.formatTime(java.util.Date(), "yyyy-MM-dd HH:mm")
                        // A true result is treated as expired.
                        val expired = compareTimes(cacheTimeStr, phoneTime)
                        if (!expired) {
                            Log.d("HomeFragment", "使用有效缓存数据 - 排放口: ${outfall.name}, 缓存时间: $cacheTimeStr")
                            isUsableCache = true
                        } else {
                            Log.w("HomeFragment", "缓存数据已过期 - 排放口: ${outfall.name}, 缓存时间: $cacheTimeStr")
                            isExpiredCache = true
                        }
                    } else {
                        Log.w("HomeFragment", "缓存数据时间格式不合法 - 排放口: ${outfall.name}")
                    }
                } else {
                    Log.w("HomeFragment", "无可用缓存数据 - 排放口: ${outfall.name}")
                }
                if (isUsableCache) {
                    handleOutfallData(cachedOutfallNewestData, outfall)
                } else if (isExpiredCache) {
                    // 缓存已过期（当前时间-缓存存储时间>30分钟）
                    Log.w("HomeFragment", "无有效数据可显示（缓存已超过半小时），视为数采仪近半小时未上传数据 - 排放口: ${outfall.name}")
                    // An expired cache means no upload rather than a timeout, so this overrides
                    // the value set above.
                    serverTimeoutConfirmedMap[outfall.id] = false
                    handleOutfallData(null, outfall, noPlatformData = true)
                } else {
                    // 无缓存数据或缓存时间不合法
                    Log.w("HomeFragment", "无有效数据可显示 - 排放口: ${outfall.name}")
                    handleOutfallData(null, outfall)
                }
                return
            }
            // 平台数据时间超出有效期且没有实时缓存时，标记为服务器超时
            try {
                val platformJcsj = realTimeData.data!!.jcsj
                if (platformJcsj.isNullOrBlank() || platformJcsj.length < 16) {
                    serverTimeoutConfirmedMap[outfall.id] = false
                } else {
                    val platformTimeStr = platformJcsj.substring(0, 16)
                    val phoneTime = com.elrovia.ep.app.util.MyDateUtils.formatTime(java.util.Date(), "yyyy-MM-dd HH:mm")
                    val timedOut = compareTimes(platformTimeStr, phoneTime)
                    serverTimeoutConfirmedMap[outfall.id] = !hasCache && timedOut
                }
            } catch (e: Exception) {
                serverTimeoutConfirmedMap[outfall.id] = false
            }
            // 判断返回的数据是否是小时数据（数据表，应该放到cache表）
            // 如果返回的数据时间不是分钟格式，说明不应该放到cache表
            if (realTimeData.data!!.jcsj != null && com.elrovia.ep.app.cache.OutfallDataCache.isHourData(realTimeData.data!!.jcsj!!)) {
                // 返回的是小时数据，不应该放到cache表
                com.elrovia.ep.app.cache.OutfallDataCache.saveOutfallHourData(outfall.id, arrayListOf(realTimeData.data!!))
                Log.w("HomeFragment", "实时接口返回小时数据，不用于分钟表格 - 排放口: ${outfall.name}, jcsj=${realTimeData.data!!.jcsj}")
                // 使用缓存数据显示
                val cachedData = getValidRealtimeCache(outfall.id)
                if (cachedData != null) {
                    handleOutfallData(cachedData, outfall)
                } else {
                    handleOutfallData(null, outfall, noPlatformData = true)
                }
                return
            }

            // 设置排放口id
            realTimeData.data!!.id = outfall.id
            // 使用OutfallDataCache缓存最新数据
            com.elrovia.ep.app.cache.OutfallDataCache.saveOutfallNewestData(outfall.id, realTimeData.data!!)

            // 保存实时数据缓存
            com.elrovia.ep.app.util.OutfallRealTimeDataCacheUtils.save(realTimeData.data!!)

            // 实时数据缓存到内存
            com.elrovia.ep.app.cache.OutfallDataCache.outfallNewestDataCache[outfall.id] = realTimeData.data!!

            // 处理数据并更新UI
            handleOutfallData(realTimeData.data, outfall)
        } catch (e: Exception) {
            Log.e("HomeFragment", "获取实时数据异常 - 排放口: ${outfall.name}, 错误: ${e.message}", e)
            // 异常不认为是服务器延迟
            serverTimeoutConfirmedMap[outfall.id] = false
            // 异常时使用缓存数据
            val cachedOutfallNewestData = com.elrovia.ep.app.cache.OutfallDataCache.getOutfallNewestData(outfall.id)
            Log.d("HomeFragment", "异常情况下的缓存数据 - 时间: ${cachedOutfallNewestData?.jcsj}")
            if (cachedOutfallNewestData != null) {
                handleOutfallData(cachedOutfallNewestData, outfall)
            } else {
                handleOutfallData(null, outfall)
            }
        }
    }

}
