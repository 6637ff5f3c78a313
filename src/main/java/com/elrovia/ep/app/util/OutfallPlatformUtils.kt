/*
 * Keeps the table of reporting platforms per outfall as a single JSON array in shared preferences
 * and answers lookups from it. Every query calls get, which re-reads and re-parses the stored
 * array and then scans it linearly. save replaces the whole array.
 */
package com.elrovia.ep.app.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallPlatform

/**
 * 上报接口管理
 */
object OutfallPlatformUtils {

    /**
     * 保存
     */
    fun save(
        outfallPlatform: List<OutfallPlatform>
    ) {
        val sharedPreferences = MyApplication
            .context
            .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()
        edit.putString(
            GlobalConsts.outfallPlatformArray,
            Gson().toJson(outfallPlatform)
        )
        edit.apply()
    }

    /**
     * 获取上报接口管理表
     */
    fun get(): List<OutfallPlatform> {
        val sharedPreferences = MyApplication
            .context
            .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        var mutableListOf = mutableListOf<OutfallPlatform>()
        val outfallLocal = sharedPreferences.getString(GlobalConsts.outfallPlatformArray, null)
        if (!outfallLocal.isNullOrBlank()) {
            val gson = Gson()
            val listType = object : TypeToken<MutableList<OutfallPlatform>>() {}.type
            // A missing or blank entry leaves the empty list in place, so callers never receive
            // null.
            mutableListOf = gson.fromJson(outfallLocal, listType)
        }
        return mutableListOf
    }

    /**
     * 根据平台和排污口远程id获取对像
     */
    fun getOutfallById(platform:String, outfallId: String?): OutfallPlatform? {
        var entity: OutfallPlatform? = null
        // A null id returns before preferences are read.
        if (outfallId == null) {
            return null
        }
        val list: List<OutfallPlatform> = get()
        for (  item in list) {
            // The loop does not stop at a match, so when several entries share platform and
            // outfallId, the last one wins.
            if (outfallId == item.outfallId &&  platform == item.platform) {
                entity = item
            }
        }
        return entity
    }

    /**
     * 根据平台和排污口远程id获取对像
     */
    fun getOutfallById(platform:String,outfall: Outfall?): OutfallPlatform? {
        var entity: OutfallPlatform? = null
        if (outfall == null) {
            return null
        }
        val list: List<OutfallPlatform> = get()
        for (  item in list) {
            // Same lookup, keyed by the outfall's id, with the same last-match result.
            if (outfall.id == item.outfallId &&  platform == item.platform) {
                entity = item
            }
        }
        return entity
    }

    /**
     * 获取com id
     */
    fun getComId(platform: String): String? {
        val list = get()
        for ( item in list) {
            // Unlike the lookups above, the first entry for the platform decides the com id; the
            // result is null when the platform is absent.
            if (platform == item.platform) {
                return item.platformComId
            }
        }
        return null
    }

    /**
     * 获取所有平台，去重
     */
    fun getPlatformList(): ArrayList<String> {
        val list: List<OutfallPlatform> = get()
        // A HashSet removes duplicate platform names, so the order of the returned list is not
        // defined.
        val set = HashSet<String>()
        for (item in list) {
            set.add(item.platform)
        }
        return ArrayList(set)
    }

    /**
     * 获取排污口的所有平台，去重
     */
    fun getPlatformListByOutfallId(outfallId: String): ArrayList<String> {
        val list: List<OutfallPlatform> = get()
        val set = HashSet<String>()
        for (item in list) {
            // Only platforms linked to this outfall id are collected, deduplicated the same way.
            if (item.outfallId == outfallId) {
                set.add(item.platform)
            }
        }
        return ArrayList(set)
    }

}
