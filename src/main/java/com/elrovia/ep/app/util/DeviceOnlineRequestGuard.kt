/*
 * Callers ask shouldFetch, call markFetching before the network request and markComplete after it,
 * and all three maps are keyed by company id. The throttle window starts at markFetching, while
 * cache age starts at markComplete, so a slow successful request lengthens the blocked period.
 * markComplete always clears the in-flight flag, but only a success that carries data refreshes
 * the cache.
 */
package com.elrovia.ep.app.util

import android.util.Log
import com.elrovia.ep.app.pojo.bo.LedOnlineCountBo
import java.util.concurrent.ConcurrentHashMap

/**
 * 设备在线数量接口请求保护器：
 * - 防重入：同一 companyId 的并发请求只放行一次
 * - 节流：两次请求的最小间隔（ttl）
 * - 缓存：成功结果可作为快照复用，减少不必要的网络
 */
object DeviceOnlineRequestGuard {
    private const val TAG = "DeviceOnlineGuard"

    // 记录最近一次请求开始时间（按公司ID）
    private val lastRequestTime = ConcurrentHashMap<String, Long>()
    // 标记是否正在请求（按公司ID）
    private val ongoingRequests = ConcurrentHashMap<String, Boolean>()
    // 结果缓存（按公司ID）
    private val cacheMap = ConcurrentHashMap<String, CacheEntry>()

    private data class CacheEntry(
        val data: LedOnlineCountBo,
        val timestamp: Long
    )

    /**
     * 是否允许发起一次新请求
     * @param companyId 公司ID
     * @param ttlMs 节流时间窗（毫秒）
     */
    fun shouldFetch(companyId: String, ttlMs: Long): Boolean {
        val now = System.currentTimeMillis()
        // 正在请求中，直接拦截
        if (ongoingRequests[companyId] == true) {
            Log.d(TAG, "正在请求中，跳过重复请求: $companyId")
            return false
        }
        // 节流窗检查
        val last = lastRequestTime[companyId] ?: 0L
        // With ttlMs 30000 and a request started at t=0, a check at t=20000 is blocked.
        if (now - last < ttlMs) {
            Log.d(TAG, "距离上次请求过短，使用缓存: $companyId, 距离(ms)=${now - last}")
            return false
        }
        // 如果有缓存且未过期，也可以拦截
        cacheMap[companyId]?.let { cache ->
            if (now - cache.timestamp < ttlMs) {
                Log.d(TAG, "缓存仍有效，直接返回: $companyId, 缓存年龄(ms)=${now - cache.timestamp}")
                return false
            }
        }
        return true
    }

    fun markFetching(companyId: String) {
        ongoingRequests[companyId] = true
        lastRequestTime[companyId] = System.currentTimeMillis()
    }

    fun markComplete(companyId: String, success: Boolean, data: LedOnlineCountBo?) {
        ongoingRequests.remove(companyId)
        // A failed request leaves any earlier cache entry and its timestamp in place.
        if (success && data != null) {
            cacheMap[companyId] = CacheEntry(data, System.currentTimeMillis())
            Log.d(TAG, "已写入缓存: $companyId -> $data")
        }
    }

    /**
     * This returns the entry regardless of its age, so it can outlive the ttl window that
     * shouldFetch uses.
     */
    fun getCached(companyId: String): LedOnlineCountBo? = cacheMap[companyId]?.data

    /**
     * Once everything for this company is forgotten, the next shouldFetch for it returns true.
     */
    fun clear(companyId: String) {
        ongoingRequests.remove(companyId)
        lastRequestTime.remove(companyId)
        cacheMap.remove(companyId)
    }

    fun clearAll() {
        ongoingRequests.clear()
        lastRequestTime.clear()
        cacheMap.clear()
    }
}
