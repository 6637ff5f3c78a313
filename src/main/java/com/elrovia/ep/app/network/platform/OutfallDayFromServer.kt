/*
 * Keeps each outfall's day data in a local cache that stays fresh for four hours, and sends day
 * data to the server in the background. saveData writes the list to OutfallDataCache and records
 * the save time both in an in-memory map and in ApiDataCache. getByOutfallId returns the cached
 * list only while that time is under four hours old, and returns null otherwise. The in-memory map
 * is checked first, and ApiDataCache is the fallback when the map has no entry.
 */
package com.elrovia.ep.app.network.platform

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.cache.ApiDataCache
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.util.RetrofitUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

object OutfallDayFromServer {

    /**
     * Save time in epoch milliseconds for each outfall id; a missing entry is read as 0, which
     * always counts as stale.
     */
    private val cacheStorageTimeMap = mutableMapOf<String, Long>()
    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms, which is four hours.
     */
    private const val CACHE_VALID_DURATION = 4 * 60 * 60 * 1000L

    private fun dayCacheTimeKey(outfallId: String): String = "outfall_day_data_time_$outfallId"

    private interface OutfallDayDataService {
        @GET("outfall/day/data/v0/get/{outfallId}")
        fun getByOutfallId(@Path("outfallId")outfallId: String): Call<String>

        @POST("outfall/day/data/v0/update")
        fun update(@Body data: String): Call<HttpResult<Any>>
    }

    fun getByOutfallId(outfallId: String): ArrayList<OutfallLiveData>? {
        val currentTime = System.currentTimeMillis()
        val cached = OutfallDataCache.getOutfallDayData(outfallId)
        // A null or empty cached list short-circuits to false, so an empty list is never returned.
        val hasValidCache = cached?.isNotEmpty() == true && run {
            var storedTime = cacheStorageTimeMap[outfallId] ?: 0L
            // Restore the storage time from the persistent cache when it is not in memory
            if (storedTime == 0L) {
                // Copies a persisted time back into the map so later lookups skip this read.
                val fromApiCache = ApiDataCache.getInstance().get(
                    dayCacheTimeKey(outfallId),
                    object : TypeToken<ApiDataCache.CacheItem<Long>>() {}
                )
                if (fromApiCache != null && fromApiCache > 0L) {
                    storedTime = fromApiCache
                    cacheStorageTimeMap[outfallId] = storedTime
                }
            }
            // Example: saved at 10:00 and read at 13:00 gives 3 h, still valid; read at 14:01
            // gives just over 4 h, expired.
            val isExpired = (currentTime - storedTime) > CACHE_VALID_DURATION
            if (!isExpired && storedTime > 0L) {
                Log.d("OutfallDayFromServer", "使用排放口 $outfallId 的有效日数据缓存")
                true
            } else {
                Log.d("OutfallDayFromServer", "排放口 $outfallId 的日数据缓存已过期或无存储时间，需要重新请求")
                false
            }
        }
        // Null means there is no usable cache, not that the outfall has no data.
        if (hasValidCache) return cached
        return null
    }

    fun saveData(outfallId: String, dataList: ArrayList<OutfallLiveData>?) {
        if (dataList != null && dataList.isNotEmpty()) {
            OutfallDataCache.saveOutfallDayData(outfallId, dataList)
            val now = System.currentTimeMillis()
            cacheStorageTimeMap[outfallId] = now
            // The same timestamp also goes to the persistent cache, so the freshness check still
            // has a time once the in-memory map is empty.
            ApiDataCache.getInstance().put(dayCacheTimeKey(outfallId), now, 4L)
            Log.d("OutfallDayFromServer", "已保存排放口 $outfallId 的日数据到缓存，数据量: ${dataList.size}")
        }
    }

    /**
     * Only the in-memory time is dropped; a later getByOutfallId reloads the time from
     * ApiDataCache and can still return the cached list while it is within four hours.
     */
    fun clearCache(outfallId: String) {
        cacheStorageTimeMap.remove(outfallId)
        Log.d("OutfallDayFromServer", "已清除排放口 $outfallId 的日数据缓存时间记录")
    }

    fun clearAllCache() {
        cacheStorageTimeMap.clear()
        Log.d("OutfallDayFromServer", "已清除所有日数据缓存时间记录")
    }

    fun update(outfall: Outfall, dataList: ArrayList<OutfallLiveData>) {
        // The caller returns at once, and the blocking execute() runs on an IO thread instead.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // An empty list sends no request.
                if (dataList.isNotEmpty()) {
                    val data = hashMapOf("id" to outfall.id, "data" to dataList)
                    val jsonData = Gson().toJson(data)
                    RetrofitUtils.create(OutfallDayDataService::class.java).update(jsonData).execute()
                }
            } catch (e: Exception) {
                // Failures are only logged; nothing is retried or reported to the caller.
                Log.e("OutfallDayFromServer", "Failed to update day data to server for ${outfall.id}", e)
            }
        }
    }
}
