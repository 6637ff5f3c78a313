/*
 * Stores values as JSON in a private SharedPreferences file, each wrapped with its write time and
 * a lifetime in hours, and drops them when they are read after that lifetime has passed. put
 * writes a Gson-serialized CacheItem and putSimple builds a JsonObject by hand, but both store the
 * same three fields (data, timestamp, expireHours), so get (with a TypeToken) and getSimple (with
 * a plain Class) can read either one. Readers remove an expired key and return null, and they also
 * return null when parsing fails. A single instance from getInstance shares the preferences file
 * and the Gson object, and clearExpired and getCacheStats scan every String entry in that file.
 */
package com.elrovia.ep.app.cache

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import java.util.concurrent.TimeUnit

/**
 * API数据缓存管理器
 * 使用SharedPreferences持久化存储API返回的数据
 */
class ApiDataCache private constructor() {
    /**
     * The file is opened lazily on first use, so MyApplication.context must already be set before
     * the first read or write.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        MyApplication.context.getSharedPreferences(CACHE_PREFS_NAME, Context.MODE_PRIVATE)
    }
    
    private val gson = Gson()
    
    companion object {
        private const val TAG = "ApiDataCache"
        private const val CACHE_PREFS_NAME = "api_data_cache"
        private const val DEFAULT_EXPIRE_HOURS = 24L
        
        // Double-checked locking: Volatile lets the unlocked first read see a fully built
        // instance, and the second check inside synchronized keeps two threads that both saw null
        // from creating two caches.
        @Volatile
        private var instance: ApiDataCache? = null
        
        fun getInstance(): ApiDataCache {
            return instance ?: synchronized(this) {
                instance ?: ApiDataCache().also { instance = it }
            }
        }
    }
    
    /**
     * 缓存项数据类
     */
    data class CacheItem<T>(
        val data: T,
        val timestamp: Long,
        val expireHours: Long = DEFAULT_EXPIRE_HOURS
    ) {
        /**
         * 检查缓存是否过期
         */
        fun isExpired(): Boolean {
            val currentTime = System.currentTimeMillis()
            // Example: timestamp 1,000,000 with expireHours 24 gives expireTime 1,000,000 +
            // 86,400,000 = 87,400,000. The check uses a strict greater-than, so at exactly that
            // millisecond the item is still valid.
            val expireTime = timestamp + TimeUnit.HOURS.toMillis(expireHours)
            return currentTime > expireTime
        }
        
        /**
         * 获取剩余有效时间（毫秒）
         */
        fun getRemainingTime(): Long {
            val currentTime = System.currentTimeMillis()
            val expireTime = timestamp + TimeUnit.HOURS.toMillis(expireHours)
            // maxOf clamps the result to 0, so an expired item reports no time left instead of a
            // negative number.
            return maxOf(0, expireTime - currentTime)
        }
    }
    
    /**
     * 缓存数据到SharedPreferences（以CacheItem形式序列化）
     */
    fun <T> put(key: String, data: T, expireHours: Long = DEFAULT_EXPIRE_HOURS) {
        try {
            // The timestamp is taken at write time, so each put with an existing key replaces the
            // old entry and restarts its lifetime.
            val cacheItem = CacheItem(data, System.currentTimeMillis(), expireHours)
            val jsonString = gson.toJson(cacheItem)
            
            // commit writes synchronously on the calling thread and returns whether the write
            // succeeded. remove and clearAll use apply instead.
            val success = sharedPreferences.edit()
                .putString(key, jsonString)
                .commit()
            
            if (success) {
                sharedPreferences.getString(key, null)
            } else {
                Log.e(TAG, "缓存数据失败: key=$key, commit返回false")
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "缓存数据异常: key=$key", e)
        }
    }
    
    /**
     * 缓存数据到SharedPreferences（简化版，不使用TypeToken）
     */
    fun <T> putSimple(key: String, data: T, expireHours: Long = DEFAULT_EXPIRE_HOURS) {
        try {
            val jsonObject = JsonObject()
            // toJsonTree nests data as a JSON element rather than as an escaped string, so
            // getSimple can pass that element straight back to Gson with a concrete class.
            jsonObject.add("data", gson.toJsonTree(data))
            jsonObject.addProperty("timestamp", System.currentTimeMillis())
            jsonObject.addProperty("expireHours", expireHours)
            
            val jsonString = gson.toJson(jsonObject)
            Log.d(TAG, "准备缓存数据(简化): key=$key, expireHours=$expireHours, jsonString=${jsonString.take(100)}...")
            
            // 使用 commit() 同步提交，确保数据真正写入磁盘
            val success = sharedPreferences.edit()
                .putString(key, jsonString)
                .commit()
            
            if (success) {
                Log.d(TAG, "缓存数据成功(简化): key=$key, expireHours=$expireHours")
                // 验证数据是否真的写入
                val verifyData = sharedPreferences.getString(key, null)
                if (verifyData != null) {
                    Log.d(TAG, "缓存写入验证成功(简化): key=$key")
                } else {
                    Log.w(TAG, "缓存写入验证失败(简化): key=$key")
                }
            } else {
                Log.e(TAG, "缓存数据失败(简化): key=$key, commit返回false")
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "缓存数据异常(简化): key=$key", e)
        }
    }
    
    /**
     * 从SharedPreferences获取缓存数据（简化版，不使用TypeToken）
     */
    fun <T> getSimple(key: String, clazz: Class<T>): T? {
        return try {
            val jsonString = sharedPreferences.getString(key, null) ?: return null
            
            // If the stored JSON lacks timestamp or expireHours, get returns null and asLong
            // throws. The catch below turns that into a null result.
            val jsonObject = JsonParser().parse(jsonString).asJsonObject
            val timestamp = jsonObject.get("timestamp").asLong
            val expireHours = jsonObject.get("expireHours").asLong
            val dataJson = jsonObject.get("data")
            
            // 检查缓存是否过期
            val currentTime = System.currentTimeMillis()
            // This is the same rule as CacheItem.isExpired, repeated here because this path never
            // builds a CacheItem.
            val expireTime = timestamp + TimeUnit.HOURS.toMillis(expireHours)
            val isExpired = currentTime > expireTime
            
            if (isExpired) {
                // An expired entry is deleted as it is read, so later lookups for this key find
                // nothing.
                remove(key)
                return null
            }
            
            // clazz supplies the type that erasure removes from T, which is enough for plain
            // classes. Nested generic types need get with a TypeToken.
            val data = gson.fromJson(dataJson.toString(), clazz)
            val remainingTime = expireTime - currentTime
            val remainingHours = TimeUnit.MILLISECONDS.toHours(remainingTime)
            
            data
            
        } catch (e: Exception) {
            Log.e(TAG, "获取缓存数据失败(简化): key=$key", e)
            null
        }
    }
    
    /**
     * 从SharedPreferences获取缓存数据（使用TypeToken反序列化CacheItem）
     */
    fun <T> get(key: String, type: TypeToken<CacheItem<T>>): T? {
        return try {
            val jsonString = sharedPreferences.getString(key, null)
            Log.d(TAG, "尝试获取缓存: key=$key, jsonString=${jsonString?.take(100)}...")
            
            if (jsonString == null) {
                Log.d(TAG, "缓存不存在: key=$key")
                return null
            }
            
            // type.type carries the full generic type. Gson fills the data class fields
            // reflectively, so a missing expireHours field reads as 0 rather than the 24-hour
            // default.
            val cacheItem = gson.fromJson<CacheItem<T>>(jsonString, type.type)
            Log.d(TAG, "缓存反序列化成功: key=$key, timestamp=${cacheItem.timestamp}, expireHours=${cacheItem.expireHours}")
            
            // 检查缓存是否过期
            if (cacheItem.isExpired()) {
                Log.d(TAG, "缓存已过期，自动清理: key=$key")
                remove(key)
                return null
            }
            
            val remainingTime = cacheItem.getRemainingTime()
            Log.d(TAG, "获取缓存数据成功: key=$key, 剩余有效时间=${TimeUnit.MILLISECONDS.toHours(remainingTime)}小时")
            
            cacheItem.data
            
        } catch (e: Exception) {
            Log.e(TAG, "获取缓存数据失败: key=$key", e)
            null
        }
    }
    
    /**
     * 检查缓存是否存在且有效
     */
    fun isValid(key: String): Boolean {
        return try {
            val jsonString = sharedPreferences.getString(key, null) ?: return false
            // data is read as Any because only timestamp and expireHours matter here. Unlike get,
            // an expired entry is reported as false but is left in place.
            val typeToken = object : TypeToken<CacheItem<Any>>() {}
            val cacheItem = gson.fromJson<CacheItem<Any>>(jsonString, typeToken.type)
            !cacheItem.isExpired()
        } catch (e: Exception) {
            Log.e(TAG, "检查缓存有效性失败: key=$key", e)
            false
        }
    }
    
    /**
     * 删除指定缓存
     */
    fun remove(key: String) {
        // apply updates the in-memory map at once and writes to disk in the background, so reads
        // in this process see the removal immediately.
        sharedPreferences.edit().remove(key).apply()
        Log.d(TAG, "移除缓存: key=$key")
    }
    
    /**
     * 清理所有过期的缓存
     */
    fun clearExpired() {
        try {
            // The map returned by all is a copy, so calling remove inside the loop does not
            // disturb the iteration.
            val allEntries = sharedPreferences.all
            var clearedCount = 0
            
            for ((key, value) in allEntries) {
                // Only String values are examined. Everything this class writes is a String, and
                // entries of any other type are left untouched.
                if (value is String) {
                    try {
                        val typeToken = object : TypeToken<CacheItem<Any>>() {}
                        val cacheItem = gson.fromJson<CacheItem<Any>>(value, typeToken.type)
                        
                        if (cacheItem.isExpired()) {
                            remove(key)
                            clearedCount++
                        }
                    } catch (e: Exception) {
                        // 如果解析失败，说明数据格式有问题，直接删除
                        remove(key)
                        clearedCount++
                    }
                }
            }
            
            Log.d(TAG, "清理过期缓存完成，共清理${clearedCount}项")
            
        } catch (e: Exception) {
            Log.e(TAG, "清理过期缓存失败", e)
        }
    }
    
    /**
     * 清空所有缓存
     */
    fun clearAll() {
        // This removes every key in the preferences file, valid or expired.
        sharedPreferences.edit().clear().apply()
        Log.d(TAG, "清空所有缓存")
    }
    
    /**
     * 获取缓存统计信息
     */
    fun getCacheStats(): CacheStats {
        val allEntries = sharedPreferences.all
        var totalCount = 0
        var validCount = 0
        var expiredCount = 0
        
        for ((key, value) in allEntries) {
            if (value is String) {
                // Every String entry is counted once and lands in exactly one of the two buckets,
                // so totalCount always equals validCount plus expiredCount.
                totalCount++
                try {
                    val typeToken = object : TypeToken<CacheItem<Any>>() {}
                    val cacheItem = gson.fromJson<CacheItem<Any>>(value, typeToken.type)
                    
                    if (cacheItem.isExpired()) {
                        expiredCount++
                    } else {
                        validCount++
                    }
                } catch (e: Exception) {
                    // Entries that fail to parse count as expired, which matches clearExpired
                    // deleting them.
                    expiredCount++
                }
            }
        }
        
        return CacheStats(
            totalCount = totalCount,
            validCount = validCount,
            expiredCount = expiredCount
        )
    }
    
    /**
     * 缓存统计信息
     */
    data class CacheStats(
        val totalCount: Int,
        val validCount: Int,
        val expiredCount: Int
    )
}
