/*
 * Stores a list of app URLs as one JSON string in shared preferences and looks entries up by
 * category. put writes the string exactly as given, list parses it back with Gson, and each get
 * returns the first entry whose category matches, or null.
 */
package com.elrovia.ep.app.util

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonDeserializer
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.AppUrl

import java.util.Date

object AppUrlUtils {

    /**
     * Reads and parses the stored list on every call; with nothing stored the result is null.
     */
    fun get(category: String): AppUrl? {
        var appUrl: AppUrl? = null
        val appUrlList = list()
        if (appUrlList.isNotEmpty()) {
            for (item in appUrlList) {
                if (category == item.category) {
                    appUrl = item
                    break
                }
            }
        }
        return appUrl
    }

    /**
     * Searches a caller-supplied list instead of preferences; a blank category or a null or empty
     * list gives null, and with duplicate categories the first match wins.
     */
    fun get(category: String, appUrlList: List<AppUrl>?): AppUrl? {
        var appUrl: AppUrl? = null
        if (category.isNotBlank() && !appUrlList.isNullOrEmpty()) {
            val deserializer = JsonDeserializer<Date?> { jsonElement, _, _ ->
                if (jsonElement == null) null
                else Date(jsonElement.asLong)
            }
            for (appUrl1 in appUrlList) {
                if (category == appUrl1.category) {
                    appUrl = appUrl1
                    break
                }
            }
        }
        return appUrl
    }

    fun list(): List<AppUrl> {
        var result: List<AppUrl> = ArrayList()
        val appUrlList = MyApplication.getContext()
            .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            .getString(GlobalConsts.appUrlList, null)
        // A missing or blank string gives an empty list rather than null.
        if (!appUrlList.isNullOrBlank()) {
            val type = object : TypeToken<List<AppUrl>>() {}.type
            result = Gson().fromJson(appUrlList, type)
        }
        return result
    }

    /**
     * The string must be a JSON array of AppUrl objects, because list parses it without catching
     * errors.
     */
    fun put(list: String) {
        MyApplication.getContext()
            .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            .edit().apply {
            putString(GlobalConsts.appUrlList, list)
            apply()
        }
    }
}
