/*
 * Keeps the notice list in private shared preferences as one JSON string: put stores the text
 * exactly as given, and list parses it back into AppNotice objects.
 */
package com.elrovia.ep.app.util

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.AppNotice
import java.util.Date

object AppNoticeUtils {

    fun list(): List<AppNotice> {

        val httpClientBo = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE).getString(GlobalConsts.appNotice, null)
        // Nothing stored gives an empty list rather than null.
        var result:List<AppNotice> = arrayListOf()
        if (!httpClientBo.isNullOrBlank()){
            // Date fields are read as epoch milliseconds through asLong, so stored dates must be
            // JSON numbers; a date written as a formatted string would fail to parse.
            val gsonBuilder = GsonBuilder().registerTypeAdapter(
                Date::class.java,
                JsonDeserializer<Date> { json, typeOfT, context ->
                    if (json == null) null else Date(json.asLong)
                }).create()
            val type = object : TypeToken<List<AppNotice>>() {}.type
            result = gsonBuilder.fromJson(httpClientBo , type)
        }

        return result
    }

    fun put(list:String) {
        val edit = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE).edit()
        edit.putString(GlobalConsts.appNotice, list)
        edit.apply()
    }
}
