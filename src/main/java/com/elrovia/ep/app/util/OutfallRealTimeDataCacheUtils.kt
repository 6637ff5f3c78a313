/*
 * Keeps the latest live reading per outfall as one JSON array in shared preferences, keyed by the
 * current company so each company has its own cache. save merges a reading into the array read by
 * getAll and writes the whole array back, and get searches that same array by id.
 */
package com.elrovia.ep.app.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.OutfallLiveData

/**
 * 排污口实时数据的缓存工具类
 */
object OutfallRealTimeDataCacheUtils {
    private fun spKey(): String {
        val company = CompanyUtils.get()
        // With no current company, the key falls back to the "default" suffix, so readings made
        // without a company share one cache.
        val companyId = company?.id ?: "default"
        return GlobalConsts.outfallRealTimeDataCache + "_" + companyId
    }
    /**
     * 缓存数据
     */
    fun save(outfallRealTimeData: OutfallLiveData?) {
        if(outfallRealTimeData == null){
            return
        }
        var outfallRealTimeDataCache = getAll()
        try {
            var isExist = false
            if (outfallRealTimeDataCache.size > 0) {
                for (i in 0 until outfallRealTimeDataCache.size) {
                    // For example, a cached jcsj of 10:00 is replaced by a new 10:05 reading,
                    // while a new 09:55 reading keeps the cached item; equal times replace it. If
                    // either time fails to parse, the cached item stays. A matching id is never
                    // appended a second time.
                    if (outfallRealTimeDataCache[i].id == outfallRealTimeData.id) {
                        // 更新时间最新的数据
                        val date1 = MyDateUtils.parseTime(outfallRealTimeData.jcsj)
                        val date2 = MyDateUtils.parseTime(outfallRealTimeDataCache[i].jcsj)
                        if (date1 != null && date2 != null && date1.time >= date2.time) {
                            outfallRealTimeDataCache[i] = outfallRealTimeData
                        }
                        isExist = true
                        break
                    }
                }
            }
            if (!isExist) {
                outfallRealTimeDataCache.add(outfallRealTimeData)
            }
        } catch (e: Exception) {
            // Any exception while merging leaves an empty list, which is then written, so this
            // company's whole cache is emptied.
            outfallRealTimeDataCache = ArrayList<OutfallLiveData>()
        }
        val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(spKey(), Gson().toJson(outfallRealTimeDataCache))
        editor.apply()
    }

    /**
     * 获取缓存数据
     */
    operator fun get(outfallId: String): OutfallLiveData? {
        try {
            val list = getAll()
            if (list.size == 0) return null
            for (item in list) {
                if (item.id == outfallId) {
                    return item
                }
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * 获取所有数据
     */
    fun getAll(): ArrayList<OutfallLiveData> {
        var jsonStr: String? = null
        try {
            val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            jsonStr = sp.getString(spKey(), null)
            if (!jsonStr.isNullOrBlank()) {
                // A missing value and unreadable JSON both give an empty list, so callers never
                // receive null.
                return Gson().fromJson(jsonStr, object : TypeToken<ArrayList<OutfallLiveData>>() {}.type)
            }
            return ArrayList()
        } catch (e: Exception) {
            return ArrayList()
        }
    }

    /**
     * 清除所有本地缓存数据
     */
    fun clear() {
        val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val editor = sp.edit()
        // Putting null removes the key, so getAll afterwards returns an empty list.
        editor.putString(spKey(), null)
        editor.apply()
    }
}
