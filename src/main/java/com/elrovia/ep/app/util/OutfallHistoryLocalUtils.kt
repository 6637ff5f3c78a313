/*
 * Stores and restores a list of history records for each outfall as a JSON array in shared
 * preferences, keyed by outfallHistoryLocal plus the outfall id.
 */
package com.elrovia.ep.app.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.OutfallHistory

/**
 * 历史数据
 */
object OutfallHistoryLocalUtils {

    val tag = "OutfallHistoryLocalUtils"

    /**
     * 保存
     */
    fun save(outfallId:String,list: List<OutfallHistory>) {
        val sharedPreferences = MyApplication
            .context
            .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()
        // The whole list replaces whatever was stored for this outfall; nothing is appended.
        edit.putString(
            GlobalConsts.outfallHistoryLocal + outfallId,
            Gson().toJson(list)
        )
        edit.apply()
    }

    /**
     * 获取
     */
    fun list(outfallId: String): MutableList<OutfallHistory?> {
        val sharedPreferences = MyApplication
            .context
            .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        var list = mutableListOf<OutfallHistory?>()
        val outfallLocal = sharedPreferences.getString(GlobalConsts.outfallHistoryLocal+outfallId, null)
        if (!outfallLocal.isNullOrBlank()) {
            val gson = Gson()
            // A TypeToken carries the generic element type that Gson cannot recover from the class
            // alone, so elements come back as OutfallHistory objects rather than maps.
            val listType = object : TypeToken<MutableList<OutfallHistory?>>() {}.type
            list = gson.fromJson(outfallLocal, listType)
        }
        // With no stored entry, the fresh empty list is returned, never null.
        return list
    }

}
