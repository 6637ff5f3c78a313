/*
 * Fetches an outfall's daily data as a raw JSON string and pushes daily data back to the server,
 * both through Retrofit services built on each call by RetrofitUtils. The read path blocks the
 * calling thread and first tries, per outfall ID, to avoid a network call: a fetch already in
 * flight, a fresh cache entry, or a recent failure each lead to returning the cached JSON or null.
 * Only when none of these apply does it claim the outfall's in-flight flag and run the request.
 * Four concurrent maps keyed by outfall ID hold the state shared across calls.
 */
package com.elrovia.ep.app.network

import android.util.Log
import com.google.gson.Gson
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.util.RetrofitUtils
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 排口日数据服务（带缓存）
 * 返回 JSON 字符串
 */
object OutfallDayFromServer {
    
    interface OutfallDayDataService {
        @GET("outfall/day/data/v0/get/{outfallId}")
        fun getByOutfallId(@Path("outfallId") outfallId: String): Call<String>
        
        @POST("outfall/day/data/v0/update")
        fun update(@Body data: String): Call<HttpResult<Any>>
    }
    
    // 上次请求时间戳（防抖）
    private val lastRequestTimeMap = ConcurrentHashMap<String, Long>()
    /**
     * Holds only true values, set by putIfAbsent and removed in finally, so at most one fetch per
     * outfall runs at a time.
     */
    private val ongoingRequestsMap = ConcurrentHashMap<String, Boolean>()
    /**
     * Only ever written, never cleared, so a later success does not end the backoff; it lapses
     * after 600 s.
     */
    private val requestFailureTimeMap = ConcurrentHashMap<String, Long>()
    
    /**
     * Entries are replaced only by a successful fetch and never removed, so a stale entry stays
     * until then.
     */
    private data class CacheEntry(val json: String, val time: Long)
    private val cacheMap = ConcurrentHashMap<String, CacheEntry>()
    
    // 防抖时间间隔（毫秒）
    private val REQUEST_DEBOUNCE_INTERVAL = 40_000L
    // 失败后的重试间隔（毫秒）
    private val RETRY_INTERVAL_AFTER_FAILURE = 600_000L
    // 缓存有效期（毫秒）
    private val CACHE_VALID_DURATION = 60_000L
    
    /**
     * 获取排口的日数据（JSON 字符串）
     * @param outfallId 排口 ID
     * @return JSON 字符串，失败返回 null
     */
    fun getByDayOutfallId(outfallId: String): String? {
        // Read once and used by every freshness check: an entry stored at t=0 is returned up to
        // t=59_999 and not at t=60_000.
        val now = System.currentTimeMillis()
        
        // 检查是否正在请求中
        if (ongoingRequestsMap[outfallId] == true) {
            // Does not wait for the running fetch; callers get fresh cache or null right away.
            val entry = cacheMap[outfallId]
            if (entry != null && now - entry.time < CACHE_VALID_DURATION) {
                Log.d("OutfallDayFromServer", "正在请求中，返回TTL缓存: $outfallId")
                return entry.json
            }
            return null
        }
        
        // 防抖窗口内直接返回缓存
        val lastRequestTime = lastRequestTimeMap[outfallId] ?: 0L
        // The 40 s window is shorter than the 60 s freshness, so a recent fetch usually left a
        // fresh entry; if not, control falls through to the checks below.
        if (now - lastRequestTime < REQUEST_DEBOUNCE_INTERVAL) {
            val entry = cacheMap[outfallId]
            if (entry != null && now - entry.time < CACHE_VALID_DURATION) {
                Log.d("OutfallDayFromServer", "防抖窗口内，返回TTL缓存: $outfallId")
                return entry.json
            }
        }
        
        // 缓存未过期：直接返回
        cacheMap[outfallId]?.let { entry ->
            if (now - entry.time < CACHE_VALID_DURATION) {
                Log.d("OutfallDayFromServer", "缓存有效，直接返回: $outfallId")
                return entry.json
            }
        }
        
        // 失败退避窗口：也返回缓存
        val lastFailureTime = requestFailureTimeMap[outfallId] ?: 0L
        // The > 0 test skips outfalls that never failed. After a failure at t=0, calls until
        // t=600_000 start no request and get fresh cache or null.
        if (lastFailureTime > 0L && now - lastFailureTime < RETRY_INTERVAL_AFTER_FAILURE) {
            cacheMap[outfallId]?.let { entry ->
                if (now - entry.time < CACHE_VALID_DURATION) {
                    Log.d("OutfallDayFromServer", "失败退避窗口内，返回TTL缓存: $outfallId")
                    return entry.json
                }
            }
            return null
        }
        
        // 原子性检查并设置 ongoing 标志
        val previousValue = ongoingRequestsMap.putIfAbsent(outfallId, true)
        if (previousValue == true) {
            cacheMap[outfallId]?.let { entry ->
                if (now - entry.time < CACHE_VALID_DURATION) {
                    return entry.json
                }
            }
            return null
        }
        
        // Recorded before the network call, so the debounce window counts from the start of the
        // request.
        lastRequestTimeMap[outfallId] = now
        
        try {
            // execute() is synchronous, so this waits for the full response on the caller's
            // thread.
            val response = RetrofitUtils.create(OutfallDayDataService::class.java).getByOutfallId(outfallId).execute()
            val json = response.body()
            
            // A non-2xx code, an empty body or the exact body text "无数据" all count as failure.
            if (response.isSuccessful && json != null && json != "无数据") {
                // Stamped after the response arrives, so freshness runs from receipt rather than
                // from the start of the call.
                cacheMap[outfallId] = CacheEntry(json, System.currentTimeMillis())
                Log.d("OutfallDayFromServer", "获取并缓存日数据JSON: $outfallId, 长度=${json.length}")
                return json
            } else {
                Log.w("OutfallDayFromServer", "服务器返回无数据或失败: $outfallId, code=${response.code()}")
                requestFailureTimeMap[outfallId] = System.currentTimeMillis()
                return null
            }
        } catch (e: Exception) {
            Log.e("OutfallDayFromServer", "Failed to get day data from server for $outfallId", e)
            requestFailureTimeMap[outfallId] = System.currentTimeMillis()
            return null
        } finally {
            // Runs on success, failure and exception alike; a leftover flag would leave the
            // outfall on cache-or-null for good.
            ongoingRequestsMap.remove(outfallId)
        }
    }
    
    /**
     * 更新排口日数据到服务器
     * @param outfall 排口信息
     * @param dataList 日数据列表（OutfallLiveData）
     */
    fun update(outfall: Outfall, dataList: ArrayList<OutfallLiveData>) {
        // Fire-and-forget: the caller gets no result, and the server's response is not read.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // An empty list sends nothing.
                if (dataList.isNotEmpty()) {
                    val map = hashMapOf("id" to outfall.id, "data" to dataList)
                    val jsonPayload = Gson().toJson(map)
                    RetrofitUtils.create(OutfallDayDataService::class.java).update(jsonPayload).execute()
                }
            } catch (e: Exception) {
                // Failures are only logged; there is no retry.
                Log.e("OutfallDayFromServer", "Failed to update day data to server for ${outfall.id}", e)
            }
        }
    }
}
