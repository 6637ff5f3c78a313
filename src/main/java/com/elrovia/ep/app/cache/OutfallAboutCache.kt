package com.elrovia.ep.app.cache

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * 排放口相关 About 信息的内存缓存
 *
 * 设计目标：
 * - 以 companyId 为主键缓存 OutfallAbout 接口返回的完整 JSON 字符串；
 * - 不做过期逻辑，仅在应用运行期间进行内存缓存；
 * - 不使用 Gson/TypeToken，直接存储原始 JSON，在需要时自行解析。
 */
object OutfallAboutCache {

    private const val TAG = "OutfallAboutCache"

    /**
     * 存放 companyId -> OutfallAbout 响应 JSON 字符串
     */
    private val cacheMap = ConcurrentHashMap<String, String>()

    /**
     * 写入一次 OutfallAbout 响应的原始 JSON。
     */
    fun put(companyId: String, responseBody: String) {
        // Replaces any earlier body for the same companyId. Entries never expire and exist only
        // while the process lives.
        cacheMap[companyId] = responseBody
        Log.d(TAG, "写入缓存: companyId=$companyId, length=${responseBody.length}")
    }

    /**
     * 获取某家公司最近一次缓存的 OutfallAbout JSON。
     */
    fun get(companyId: String): String? = cacheMap[companyId]

    /**
     * 清除某家公司的 OutfallAbout 缓存。
     */
    fun clear(companyId: String) {
        // Removing an absent companyId does nothing.
        cacheMap.remove(companyId)
        Log.d(TAG, "清除公司缓存: companyId=$companyId")
    }

    /**
     * 清除全部 OutfallAbout 缓存。
     */
    fun clearAll() {
        cacheMap.clear()
        Log.d(TAG, "清除全部 OutfallAbout 缓存")
    }
}
