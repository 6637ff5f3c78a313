/*
 * Stores the platform address list as one JSON string in shared preferences and looks entries up
 * by platform name. save replaces the whole list, and getList decodes it or yields null. The two
 * lookups scan the decoded list in stored order and return the first hit.
 */
package com.elrovia.ep.app.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.pojo.entity.PlatformIp

/**
 * 产品ip工具类
 */
object PlatformIpUtils {

    fun save(platformIpList: ArrayList<PlatformIp>) {
        val sharedPreferences: SharedPreferences =
            MyApplication.context.getSharedPreferences(
                GlobalConsts.sharedFileName,
                Context.MODE_PRIVATE,
            )
        sharedPreferences.edit {
            putString(
                GlobalConsts.platformIpList,
                Gson().toJson(platformIpList),
            )
        }
    }

    /**
     * Any decoding failure is swallowed and reported as null, the same as an absent or blank
     * value.
     */
    fun getList(): ArrayList<PlatformIp>? {
        try {
            val sharedPreferences =
                MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            val json = sharedPreferences.getString(GlobalConsts.platformIpList, null)
            if (!json.isNullOrBlank()) {
                val tokenType = object : TypeToken<ArrayList<PlatformIp>>() {}.type
                return Gson().fromJson(json, tokenType)
            }
        } catch (_: Exception) {
        }
        return null
    }

    /**
     * Exact match wins; for GF50 with no exact entry, the first GF42_V1 entry is returned as a
     * copy renamed to GF50, leaving the stored list untouched.
     */
    fun getPlatformIp(platform: String): PlatformIp? {
        val arrayList = getList() ?: return null
        try {
            for (platformIp in arrayList) {
                if (platform == platformIp.platform) {
                    return platformIp
                }
            }
            if (platform == PlatformTypeEnum.GF50.value) {
                // GF50 未找到时，回退使用 GF42_V1 的记录
                for (platformIp in arrayList) {
                    if (PlatformTypeEnum.GF42_V1.value == platformIp.platform) {
                        return platformIp.copy(platform = platform)
                    }
                }
            }
        } catch (_: Exception) {
        }
        return null
    }

    /**
     * Substring match on the stored name, so the first entry whose name contains the argument
     * wins; there is no GF50 fallback here.
     */
    fun getPlatformIpByContains(platform: String): PlatformIp? {
        val arrayList = getList() ?: return null
        try {
            for (platformIp in arrayList) {
                if (platformIp.platform.contains(platform)) {
                    return platformIp
                }
            }
        } catch (_: Exception) {
        }
        return null
    }
}
