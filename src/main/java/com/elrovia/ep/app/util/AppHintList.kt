/*
 * Reads the stored hint list back from the app's private shared preferences and turns the saved
 * JSON array into AppHint objects; it only reads, so whatever writes that key decides the content.
 */
package com.elrovia.ep.app.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.AppHint

object AppHintList {

    fun get(): List<AppHint>? {

        val sharedPreferences =
            MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val hintListJson = sharedPreferences.getString(GlobalConsts.appHintList, null)
        var result: List<AppHint>? = null
        // Missing or blank stored text yields null, not an empty list.
        if (!hintListJson.isNullOrBlank()) {
            val type = object : TypeToken<List<AppHint>>() {}.type
            result = Gson().fromJson<List<AppHint>>(hintListJson, type)
        }
        return result
    }
}
