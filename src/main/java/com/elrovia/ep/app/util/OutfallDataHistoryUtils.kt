/*
 * Caches a page of gas readings per outfall and type as raw JSON in the app's private shared
 * preferences, and get parses it back with Gson into a PageResult<GasBo>.
 */
package com.elrovia.ep.app.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.bo.GasBo
import com.elrovia.ep.app.pojo.entity.PageResult

object OutfallDataHistoryUtils {

    fun save(json: String, outfallId: String, type: String){
        val preferences = MyApplication.context.getSharedPreferences(
            GlobalConsts.sharedFileName,
            Context.MODE_PRIVATE
        )
        val editor = preferences.edit()
        // 将JSON字符串写入文件
        editor.putString(GlobalConsts.outfallDataHistory+outfallId+type, json)
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()
    }

    fun get(outfallId: String,type: String): PageResult<GasBo>? {
        val preferences = MyApplication.context.getSharedPreferences(
            GlobalConsts.sharedFileName, Context.MODE_PRIVATE
        )
        val _data = preferences.getString(GlobalConsts.outfallDataHistory+outfallId+type, null)
        // A missing or blank entry yields null instead of reaching Gson.
        return if(_data.isNullOrBlank()){
            null
        }else{
            // The anonymous TypeToken keeps the generic argument, so Gson builds GasBo elements
            // rather than plain maps.
            val listType = object :  TypeToken<PageResult<GasBo>>(){}.type
            return Gson().fromJson(_data,listType)
        }
    }
}
