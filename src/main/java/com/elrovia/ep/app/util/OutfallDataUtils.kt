/*
 * Caches the latest live reading of each outfall as JSON in the app's shared preferences, with one
 * entry per outfall id, and hands it back only while it is fresh. save overwrites the entry; get
 * parses it and drops it once its monitoring time is too far from now.
 */
package com.elrovia.ep.app.util

import android.content.Context
import cn.hutool.core.date.DateUnit
import cn.hutool.core.date.DateUtil
import cn.hutool.core.util.StrUtil
import com.google.gson.Gson
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import java.util.Date

object OutfallDataUtils {


    fun save(outfallLiveData: OutfallLiveData, outfallId: String) {
        val sharedPreferences = MyApplication
            .context
            .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()
        edit.putString(
            GlobalConsts.outfallLiveData+outfallId,
            Gson().toJson(outfallLiveData)
        )
        edit.apply()
    }

    /**
     * Returns the cached live data, or null when it is missing, unreadable
     * or its monitoring time is more than 60 minutes old.
     */
    fun get(outfallId: String): OutfallLiveData? {
        try {
            val sharedPreferences = MyApplication
                .context
                .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            val fromJson = sharedPreferences.getString(GlobalConsts.outfallLiveData+outfallId, null)
            if(!fromJson.isNullOrBlank()) {
                val gson = Gson()
                val outfallLiveData = gson.fromJson(fromJson, OutfallLiveData::class.java)
                val jcsj = outfallLiveData.jcsj
                if(StrUtil.isNotBlank(jcsj)) {
                    // Hutool measures the gap in whole minutes as an absolute value. A jcsj 61
                    // minutes before or after now gives null, while exactly 60 still returns the
                    // data; a blank jcsj skips the check.
                    val between = DateUtil
                        .between(
                            MyDateUtils.parseTime(jcsj, "yyyy-MM-dd HH:mm"),
                            Date(),
                            DateUnit.MINUTE
                        )
                    if(between>60) {
                        return null
                    }
                }
                return outfallLiveData
            }
        }catch (e:Exception){}
        // Reached when nothing is stored or when parsing throws, since the catch swallows any
        // Exception.
        return null
    }

}
