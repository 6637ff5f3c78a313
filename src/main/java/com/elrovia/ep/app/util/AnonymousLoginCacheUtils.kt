/*
 * Keeps one anonymous-login HttpResult<AppUserBO> as Gson JSON in the shared preferences file
 * named by GlobalConsts.sharedFileName, next to the millisecond time it was saved, and treats it
 * as usable for 24 hours. getCache, isCacheValid and getCacheInfo each compare that timestamp with
 * the current clock, and getCache calls clearCache when the entry has expired or reading it
 * throws. Every method catches its own exceptions, so callers get null, false or a message string
 * rather than an error.
 */
package com.elrovia.ep.app.util

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.pojo.entity.HttpResult
import java.util.Date

object AnonymousLoginCacheUtils {
    private const val TAG = "AnonymousLoginCache"
    private const val CACHE_KEY_DATA = "anonymous_login_cache_data"
    private const val CACHE_KEY_TIMESTAMP = "anonymous_login_cache_timestamp"
    /**
     * 86,400,000 ms; getCache and isCacheValid reject only a strictly larger age, so an entry
     * exactly this old still counts as valid.
     */
    private const val CACHE_VALIDITY_DURATION = 24 * 60 * 60 * 1000L // 24小时

    private val gson = Gson()
    
    /**
     * 保存匿名登录数据到缓存
     */
    fun saveCache(data: HttpResult<AppUserBO>) {
        try {
            val sharedPreferences = MyApplication.getContext().getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            
            val dataJson = gson.toJson(data)
            val timestamp = System.currentTimeMillis()
            
            editor.putString(CACHE_KEY_DATA, dataJson)
            editor.putLong(CACHE_KEY_TIMESTAMP, timestamp)
            // The data and its save time go into one apply, so each save restarts the 24-hour
            // window; the disk write happens asynchronously.
            editor.apply()
            
            Log.d(TAG, "匿名登录数据已缓存，时间戳: $timestamp")
        } catch (e: Exception) {
            Log.e(TAG, "保存匿名登录缓存失败", e)
        }
    }
    
    /**
     * 从缓存获取匿名登录数据
     * @return 如果缓存有效返回数据，否则返回null
     */
    fun getCache(): HttpResult<AppUserBO>? {
        try {
            val sharedPreferences = MyApplication.getContext().getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            
            // 检查是否存在缓存数据
            if (!sharedPreferences.contains(CACHE_KEY_DATA) || !sharedPreferences.contains(CACHE_KEY_TIMESTAMP)) {
                Log.d(TAG, "缓存数据不存在")
                return null
            }
            
            // 检查缓存是否过期
            val cacheTimestamp = sharedPreferences.getLong(CACHE_KEY_TIMESTAMP, 0)
            val currentTime = System.currentTimeMillis()
            // If the clock now reads earlier than the stored time, the difference is negative and
            // the entry passes as valid.
            val timeDifference = currentTime - cacheTimestamp
            
            if (timeDifference > CACHE_VALIDITY_DURATION) {
                Log.d(TAG, "缓存已过期，时间差: ${timeDifference}ms")
                // 清除过期缓存
                clearCache()
                return null
            }
            
            // 获取缓存数据
            val dataJson = sharedPreferences.getString(CACHE_KEY_DATA, null)
            // A stored empty or blank string returns null here but, unlike expiry, leaves both
            // keys in place.
            if (dataJson.isNullOrBlank()) {
                Log.d(TAG, "缓存数据为空")
                return null
            }
            
            // The anonymous TypeToken subclass keeps the generic arguments, so Gson builds
            // AppUserBO inside HttpResult rather than generic maps.
            val type = object : TypeToken<HttpResult<AppUserBO>>() {}.type
            val cachedData: HttpResult<AppUserBO>? = gson.fromJson(dataJson, type)
            
            // Remaining minutes, e.g. saved one hour ago: (86,400,000 − 3,600,000) / 1000 / 60 =
            // 1380.
            Log.d(TAG, "从缓存获取匿名登录数据成功，剩余有效时间: ${(CACHE_VALIDITY_DURATION - timeDifference) / 1000 / 60}分钟")
            return cachedData
            
        } catch (e: Exception) {
            Log.e(TAG, "获取匿名登录缓存失败", e)
            // 出错时清除缓存
            clearCache()
            return null
        }
    }
    
    /**
     * 检查缓存是否有效
     * @return true表示缓存有效
     */
    fun isCacheValid(): Boolean {
        try {
            val sharedPreferences = MyApplication.getContext().getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            
            // Only the timestamp is checked and nothing is cleared, so this can return true while
            // getCache returns null for missing or blank data.
            if (!sharedPreferences.contains(CACHE_KEY_TIMESTAMP)) {
                return false
            }
            
            val cacheTimestamp = sharedPreferences.getLong(CACHE_KEY_TIMESTAMP, 0)
            val currentTime = System.currentTimeMillis()
            val timeDifference = currentTime - cacheTimestamp
            
            return timeDifference <= CACHE_VALIDITY_DURATION
        } catch (e: Exception) {
            Log.e(TAG, "检查缓存有效性失败", e)
            return false
        }
    }
    
    /**
     * 清除缓存
     */
    fun clearCache() {
        try {
            val sharedPreferences = MyApplication.getContext().getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            
            editor.remove(CACHE_KEY_DATA)
            editor.remove(CACHE_KEY_TIMESTAMP)
            editor.apply()
            
            Log.d(TAG, "匿名登录缓存已清除")
        } catch (e: Exception) {
            Log.e(TAG, "清除匿名登录缓存失败", e)
        }
    }
    
    /**
     * 获取缓存信息
     */
    fun getCacheInfo(): String {
        return try {
            val sharedPreferences = MyApplication.getContext().getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            
            if (!sharedPreferences.contains(CACHE_KEY_TIMESTAMP)) {
                "无缓存数据"
            } else {
                val cacheTimestamp = sharedPreferences.getLong(CACHE_KEY_TIMESTAMP, 0)
                val currentTime = System.currentTimeMillis()
                val timeDifference = currentTime - cacheTimestamp
                val cacheDate = Date(cacheTimestamp)
                val remainingTime = CACHE_VALIDITY_DURATION - timeDifference
                
                // Uses > 0, so at exactly zero remaining this reports expired while isCacheValid
                // still returns true. Example: 5,400,000 ms remaining gives 1 hour, then 1,800,000
                // / 60,000 = 30 minutes.
                if (remainingTime > 0) {
                    val remainingHours = remainingTime / (1000 * 60 * 60)
                    val remainingMinutes = (remainingTime % (1000 * 60 * 60)) / (1000 * 60)
                    "缓存时间: ${MyDateUtils.formatTime(cacheDate)}\n剩余有效时间: ${remainingHours}小时${remainingMinutes}分钟"
                } else {
                    "缓存已过期，缓存时间: ${MyDateUtils.formatTime(cacheDate)}"
                }
            }
        } catch (e: Exception) {
            // Unlike getCache, a failure here leaves the cache untouched.
            Log.e(TAG, "获取缓存信息失败", e)
            "获取缓存信息失败"
        }
    }
}
