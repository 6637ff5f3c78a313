/*
 * Reads the LED list saved as a JSON array in private shared preferences and parses it into Led
 * objects, returning null when nothing or only blank text is stored.
 */
package com.elrovia.ep.app.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.Led

object LedListUtils {

    fun get(): List<Led>? {

        val sharedPreferences =
            MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val ledListJson = sharedPreferences.getString(GlobalConsts.ledList, null)
        var result: List<Led>? = null
        if (!ledListJson.isNullOrBlank()) {
            val type = object : TypeToken<List<Led>>() {}.type
            result = Gson().fromJson<List<Led>>(ledListJson, type)
        }
        return result
    }
}
