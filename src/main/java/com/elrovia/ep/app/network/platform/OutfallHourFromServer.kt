/*
 * Fetches and uploads hourly monitoring data for each outfall through a Retrofit service, keeping
 * per-outfall gating state in in-memory maps on this singleton. getByOutfallId runs synchronously
 * and may return OutfallDataCache entries instead of calling the network. It skips the call while
 * one is flagged in progress or within a 30-second debounce, serves cache younger than five
 * minutes, waits 30 minutes after a failure, and otherwise blocks on the request. update checks
 * and reshapes a list for the outfall's type, then posts it asynchronously, gated by its own
 * in-progress flag and 15-second debounce. The clear methods reset only these maps, never
 * OutfallDataCache.
 */
package com.elrovia.ep.app.network.platform

import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.network.OutfallHourDataService
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.outfalldata.FqHourData
import com.elrovia.ep.app.pojo.outfalldata.FsHourData
import com.elrovia.ep.app.pojo.outfalldata.VocHourData
import com.elrovia.ep.app.pojo.outfalldata.ZjsHourData
import com.elrovia.ep.app.util.RetrofitUtils

import java.util.Calendar
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 排放口小时数据请求工具类
 * 负责从服务端获取及上传排放口的小时数据
 */
object OutfallHourFromServer {
    /**
     * Created once, when the object is first touched, and shared by the fetch and upload paths.
     */
    private val outfallHourDataService: OutfallHourDataService =
        RetrofitUtils.create(OutfallHourDataService::class.java)

    /**
     * Dates are read and written as epoch-millisecond numbers, so a Date field in the JSON must be
     * a numeric primitive; asLong throws on other content, and both callers catch that.
     */
    private val gson: Gson = GsonBuilder()
        // 添加自定义序列化器处理日期格式
        .registerTypeAdapter(Date::class.java, JsonDeserializer<java.util.Date> { json, _, _ ->
            java.util.Date(json.asJsonPrimitive.asLong)
        })
        .registerTypeAdapter(Date::class.java, JsonSerializer<java.util.Date> { src, _, _ ->
            JsonPrimitive(src.time)
        })
        .create()

    // API请求相关常量
    private const val REQUEST_DEBOUNCE_INTERVAL = 30000L     // 防抖窗口：30秒内不重复请求
    private const val UPDATE_REQUEST_DEBOUNCE_INTERVAL = 15000L // 上传防抖窗口：15秒内不重复上传
    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private const val RETRY_INTERVAL_AFTER_FAILURE = 30 * 60 * 1000L  // 失败后重试间隔：30分钟
    /**
     * 5 × 60 × 1000 = 300,000 ms; a cache entry is fresh while its age is strictly below this.
     */
    private const val CACHE_VALID_DURATION = 5 * 60 * 1000L  // 缓存有效期：5分钟

    // 防止并发请求的锁
    private val ongoingRequestsMap = mutableMapOf<String, Boolean>()
    
    // 记录每个排放口的最后请求时间，用于防抖
    private val lastRequestTimeMap = mutableMapOf<String, Long>()
    
    // 记录每个排放口的缓存存储时间
    private val cacheStorageTimeMap = mutableMapOf<String, Long>()
    
    // 记录请求失败时间，用于重试间隔控制
    private val requestFailureTimeMap = mutableMapOf<String, Long>()

    /**
     * 从服务端获取排放口小时数据（防重复请求、使用缓存）
     */
    fun getByOutfallId(outfallId: String): ArrayList<OutfallLiveData>? {
        // This single timestamp is used for every comparison below and is stored as both the
        // request time and the cache storage time.
        val currentTime = System.currentTimeMillis()

        // 首先检查是否有缓存数据
        val cachedData = OutfallDataCache.getOutfallHourData(outfallId)
        // The storage time recorded by OutfallDataCache wins over the one recorded here, and 0
        // means unknown.
        val cacheStorageTime =
            OutfallDataCache.outfallHourDataStorageTimeMap[outfallId] ?: cacheStorageTimeMap[outfallId] ?: 0
        // An unknown storage time gives Long.MAX_VALUE, so the cache counts as expired. Example:
        // stored at 1,000,000 and now 1,200,000 gives an age of 200,000, which is fresh.
        val cacheAge = if (cacheStorageTime > 0) currentTime - cacheStorageTime else Long.MAX_VALUE

        // 检查是否有相同的请求正在进行，有则仅返回有效缓存
        if (ongoingRequestsMap[outfallId] == true) {
            Log.d("OutfallHourFromServer", "排放口 ${outfallId} 的请求正在进行中，跳过重复请求")
            // Only fresh, non-empty cache is returned while a fetch is running; otherwise null.
            return if (cachedData.isNullOrEmpty() || cacheAge >= CACHE_VALID_DURATION) null else cachedData
        }

        // A missing entry becomes 0, so the first call for an outfall is never debounced.
        val lastRequestTime = lastRequestTimeMap[outfallId] ?: 0
        val timeSinceLastRequest = currentTime - lastRequestTime
        // Example: last request at 100,000 and now 120,000 gives 20,000 < 30,000, so no network
        // call is made even if the earlier request failed.
        if (timeSinceLastRequest < REQUEST_DEBOUNCE_INTERVAL) {
            if (cachedData.isNullOrEmpty() || cacheAge >= CACHE_VALID_DURATION) {
                Log.d("OutfallHourFromServer", "防抖窗口内且无有效缓存，跳过请求：${outfallId}")
                return null // 防抖窗口内且无缓存，返回null表示跳过
            } else {
                // 防抖窗口内缓存有效，返回缓存
                Log.d("OutfallHourFromServer", "防抖窗口内且缓存有效，返回缓存：${outfallId}")
                return cachedData
            }
        }

        // 如果有缓存数据且未过期，直接返回
        if (!cachedData.isNullOrEmpty() && cacheAge < CACHE_VALID_DURATION) {
            Log.d("OutfallHourFromServer", "使用排放口 ${outfallId} 的有效缓存数据（基于本地写入时间）")
            return cachedData
        } else if (!cachedData.isNullOrEmpty()) {
            // Stale cache is not returned here; execution continues to the retry check and the
            // request.
            Log.d("OutfallHourFromServer", "排放口 ${outfallId} 的缓存数据过期（基于本地写入时间），需要重新请求")
        }

        // 检查是否在重试间隔内
        val failureTime = requestFailureTimeMap[outfallId] ?: 0
        // Inside the 30-minute window the cache is returned as it is, which may be stale, empty or
        // null.
        if (failureTime > 0 && (currentTime - failureTime) < RETRY_INTERVAL_AFTER_FAILURE) {
            Log.d("OutfallHourFromServer", "排放口 ${outfallId} 在失败重试间隔内，返回缓存数据")
            return cachedData
        }

        // 标记为正在请求
        ongoingRequestsMap[outfallId] = true
        // Recorded before the call, so the debounce window starts now whatever the outcome.
        lastRequestTimeMap[outfallId] = currentTime
        Log.d("OutfallHourFromServer", "开始请求排放口 ${outfallId} 的小时数据")

        try {
            // execute() blocks the calling thread, so this method must be called off the Android
            // main thread. Any thrown exception lands in the catch below.
            val response = outfallHourDataService.getByOutfallId(outfallId).execute()
            // The flag is cleared before parsing, so a parse error does not leave the outfall
            // locked.
            ongoingRequestsMap[outfallId] = false

            // Both an HTTP success code and a non-null body are needed; anything else counts as a
            // failure.
            if (response.isSuccessful && response.body() != null) {
                val json = response.body()!!
                val type = object : TypeToken<ArrayList<OutfallLiveData>>() {}.type
                // Parsed with the object's Gson, so any Date fields are read from epoch
                // milliseconds.
                val hourData: ArrayList<OutfallLiveData>? = gson.fromJson(json, type)

                if (hourData != null) {
                    // 记录缓存存储时间
                    cacheStorageTimeMap[outfallId] = currentTime
                    // 清除失败记录
                    requestFailureTimeMap.remove(outfallId)

                    // The fetched list is not written to OutfallDataCache here. The time stored
                    // above only affects cache age when OutfallDataCache has no entry of its own.
                    Log.d(
                        "OutfallHourFromServer",
                        "成功获取排放口 ${outfallId} 的小时数据，数据量: ${hourData.size}"
                    )
                    return hourData
                }
            }

            // 记录失败时间
            requestFailureTimeMap[outfallId] = System.currentTimeMillis()
            // An unsuccessful response or a null parse result starts the 30-minute retry window.
            Log.w("OutfallHourFromServer", "排放口 ${outfallId} 的小时数据请求失败")
            return null

        } catch (e: Exception) {
            // The flag is reset here too, because the reset after execute() is skipped when
            // execute() throws.
            ongoingRequestsMap[outfallId] = false
            // 记录失败时间
            requestFailureTimeMap[outfallId] = System.currentTimeMillis()
            Log.e("OutfallHourFromServer", "排放口 ${outfallId} 的小时数据请求异常: ${e.message}")
            return null
        }
    }

    /**
     * 获取缓存存储时间
     * @param outfallId 排放口ID
     * @return 缓存存储时间戳，如果没有缓存则返回null
     */
    fun getCacheStorageTime(outfallId: String): Long? {
        // Only the time recorded by successful fetches here, not OutfallDataCache's own storage
        // time.
        return cacheStorageTimeMap[outfallId]
    }

    /**
     * 清除指定排放口的请求缓存
     * @param outfallId 排放口ID
     */
    fun clearRequestCache(outfallId: String) {
        // After this the next getByOutfallId call skips debounce and retry waits, and fetches
        // unless fresh cache exists. A fetch still in flight is no longer flagged, so a second one
        // can start.
        ongoingRequestsMap.remove(outfallId)
        lastRequestTimeMap.remove(outfallId)
        cacheStorageTimeMap.remove(outfallId)
        requestFailureTimeMap.remove(outfallId)
        Log.d("OutfallHourFromServer", "已清除排放口 ${outfallId} 的请求缓存")
    }

    /**
     * 清除所有排放口的请求缓存
     */
    fun clearAllRequestCache() {
        // Same reset as clearRequestCache, for every outfall at once.
        ongoingRequestsMap.clear()
        lastRequestTimeMap.clear()
        cacheStorageTimeMap.clear()
        requestFailureTimeMap.clear()
        Log.d("OutfallHourFromServer", "已清除所有排放口的请求缓存")
    }

    /**
     * 上传排放口小时数据到服务端
     * 增加防抖机制：15秒内不重复上传同一排放口的数据
     * 只上传有效的小时数据
     * 
     * @param outfall 排放口实体对象
     * @param hourDataList 待上传的小时数据列表
     */
    fun update(outfall: Outfall, hourDataList: ArrayList<OutfallLiveData>?) {
        // The whole body is wrapped so that any exception, including in JSON conversion, clears
        // the in-progress flag in the catch.
        try {
            val outfallId = outfall.id
            // Update state uses this key in its own maps, apart from the fetch maps.
            val requestKey = "${outfallId}_update"
            val currentTime = System.currentTimeMillis()
            
            // 检查是否有相同的请求正在进行
            if (ongoingUpdateRequestsMap[requestKey] == true) {
                Log.d("OutfallHourFromServer", "排放口 ${outfallId} 的小时数据更新请求正在进行中，跳过重复请求")
                return
            }
            
            // 检查防抖间隔
            val lastUpdateTime = lastUpdateRequestTimeMap[requestKey] ?: 0
            // Example: the last upload started at 100,000 and now is 110,000, a gap of 10,000 <
            // 15,000, so it is skipped. A missing entry reads as 0 and passes.
            if (currentTime - lastUpdateTime < UPDATE_REQUEST_DEBOUNCE_INTERVAL) {
                Log.d("OutfallHourFromServer", "排放口 ${outfallId} 的小时数据更新请求在防抖间隔内，跳过请求")
                return
            }
            
            // 确保只上传有效的小时数据
            if (!hourDataList.isNullOrEmpty() && hourDataList.any { it.jcsj == null || !OutfallDataCache.isHourData(it.jcsj!!) }) {
                // Reached when any entry has a null jcsj or fails isHourData. A null or empty list
                // passes this check and goes on.
                Log.d("OutfallHourFromServer", "排放口 ${outfallId} 的数据不是有效的小时数据，跳过更新")
                return
            }
            
            // 对于国发平台数据，整点后5分钟内跳过上传
            if (!hourDataList.isNullOrEmpty() && hourDataList[0].dataSource.contains("gf42")) {
                // Calendar.getInstance() uses the device's default time zone. Minutes 0 through 5
                // inclusive are skipped: 10:05 is blocked, 10:06 proceeds.
                val calendar = Calendar.getInstance()
                val minute = calendar.get(Calendar.MINUTE)
                if (minute <= 5) {  
                    Log.d("OutfallHourFromServer", "国发平台小时前5分钟数据，跳过更新")
                    return
                }
            }

            // 标记即将开始更新请求
            ongoingUpdateRequestsMap[requestKey] = true
            // Every exit path below, whether callback, else branch or catch, must reset this flag,
            // or uploads for this outfall stay blocked until a clear method runs.
            lastUpdateRequestTimeMap[requestKey] = currentTime

            // The key is renamed before parsing, so the type-specific classes see the property as
            // hourTime. The replace ignores case and acts on every occurrence in the text.
            Log.d("OutfallHourFromServer", "开始上传排放口 ${outfallId} 的小时数据，数据量: ${hourDataList?.size ?: 0}")

            // 使用自定义Gson实例，确保日期格式一致
            val jsonString = gson.toJson(hourDataList)
            // 将jcsj转换为hourTime
            val formattedJson = jsonString.replace("jcsj", "hourTime", ignoreCase = true)
            
            // 根据排放口类型选择对应的数据类型进行转换
            // 并在转换过程中处理日期格式
            val conversionJson = when (outfall.type) {
                // Parsing into the type's class and writing it back drops any JSON fields the
                // class does not declare and re-emits dates as epoch milliseconds.
                OutfallTypeEnum.FQ.value -> {
                    // 先将原始JSON转换为FqHourData列表，确保日期字段正确处理
                    val tempList: ArrayList<FqHourData> = gson.fromJson<ArrayList<FqHourData>>(formattedJson, object : 
                        TypeToken<ArrayList<FqHourData>>() {}.type)
                    // 再转回JSON
                    gson.toJson(tempList)
                }
                // Both VOC types share VocHourData.
                OutfallTypeEnum.VOC.value, OutfallTypeEnum.VOC_WZ.value -> {
                    // 先将原始JSON转换为VocHourData列表，确保日期字段正确处理
                    val tempList: ArrayList<VocHourData> = gson.fromJson<ArrayList<VocHourData>>(formattedJson, object : 
                        TypeToken<ArrayList<VocHourData>>() {}.type)
                    // 再转回JSON
                    gson.toJson(tempList)
                }
                // Both the FS and WS types share FsHourData.
                OutfallTypeEnum.FS.value, OutfallTypeEnum.WS.value -> {
                    // 先将原始JSON转换为FsHourData列表，确保日期字段正确处理
                    val tempList: ArrayList<FsHourData> = gson.fromJson<ArrayList<FsHourData>>(formattedJson, object : 
                        TypeToken<ArrayList<FsHourData>>() {}.type)
                    // 再转回JSON
                    gson.toJson(tempList)
                }
                // Same round trip as the other branches, through ZjsHourData.
                OutfallTypeEnum.ZJS.value -> {
                    // 先将原始JSON转换为ZjsHourData列表，确保日期字段正确处理
                    val tempList: ArrayList<ZjsHourData> = gson.fromJson<ArrayList<ZjsHourData>>(formattedJson, object : 
                        TypeToken<ArrayList<ZjsHourData>>() {}.type)
                    // 再转回JSON
                    gson.toJson(tempList)
                }
                else -> null
            }

            // null only when outfall.type matches none of the listed types.
            if (conversionJson != null) {
                // enqueue returns at once, so the flag stays set until a callback runs. The
                // debounce time stays recorded whether the upload succeeds or fails.
                outfallHourDataService.update(conversionJson).enqueue(object : Callback<HttpResult<String>> {
                    override fun onResponse(
                        call: Call<HttpResult<String>>,
                        response: Response<HttpResult<String>>
                    ) {
                        // 移除正在进行的请求标记
                        ongoingUpdateRequestsMap[requestKey] = false
                        
                        // Success needs both an HTTP success and code 200 in the body. A failure
                        // is only logged; nothing is recorded for retry.
                        if (response.isSuccessful && response.body()?.code == 200) {
                            Log.d("OutfallHourFromServer", "排放口 ${outfall.id} 小时数据上传成功")
                        } else {
                            Log.w("OutfallHourFromServer", "排放口 ${outfall.id} 小时数据上传失败: ${response.body()?.message}")
                        }
                    }

                    // Network-level failures reset the flag the same way as a received response.
                    override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                        // 移除正在进行的请求标记
                        ongoingUpdateRequestsMap[requestKey] = false
                        
                        Log.e("OutfallHourFromServer", "排放口 ${outfall.id} 小时数据上传网络错误: ${t.message}")
                    }
                })
            } else {
                // 没有可转换的数据，移除正在进行的请求标记
                ongoingUpdateRequestsMap[requestKey] = false
                Log.w("OutfallHourFromServer", "排放口 ${outfall.id} 转换后的数据为空，跳过上传")
            }
        } catch (e: Exception) {
            // 发生异常时移除标记
            val requestKey = "${outfall.id}_update"
            // requestKey is scoped inside the try, so it is rebuilt from outfall.id here.
            ongoingUpdateRequestsMap[requestKey] = false
            Log.e("OutfallHourFromServer", "排放口 ${outfall.id} 小时数据上传异常: ${e.message}")
        }
    }
    
    // 记录更新请求的锁
    private val ongoingUpdateRequestsMap = mutableMapOf<String, Boolean>()
    
    // 记录更新请求的最后时间，用于防抖
    private val lastUpdateRequestTimeMap = mutableMapOf<String, Long>()
    
    /**
     * 清除指定排放口的更新请求缓存
     * @param outfallId 排放口ID
     */
    fun clearUpdateRequestCache(outfallId: String) {
        // Must match the key format built in update, or nothing is removed.
        val requestKey = "${outfallId}_update"
        ongoingUpdateRequestsMap.remove(requestKey)
        lastUpdateRequestTimeMap.remove(requestKey)
        Log.d("OutfallHourFromServer", "已清除排放口 ${outfallId} 的更新请求缓存")
    }

    /**
     * 清除所有排放口的更新请求缓存
     */
    fun clearAllUpdateRequestCache() {
        // After this, any outfall can upload at once, even if an earlier upload is still in
        // flight.
        ongoingUpdateRequestsMap.clear()
        lastUpdateRequestTimeMap.clear()
        Log.d("OutfallHourFromServer", "已清除所有更新请求缓存")
    }
}
