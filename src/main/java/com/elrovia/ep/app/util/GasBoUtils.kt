/*
 * Saves and loads one GasBo per outfall as JSON in private shared preferences, keyed by the
 * outfallData prefix joined directly with the outfall id.
 */
package com.elrovia.ep.app.util

import android.content.Context
import com.google.gson.Gson
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.bo.GasBo

object GasBoUtils {

    fun save(gasBo: GasBo, outfallId: String) {
        val edit =
            MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE).edit()
        edit.putString(GlobalConsts.outfallData + outfallId, Gson().toJson(gasBo))
        edit.apply() //异步提交
    }

    fun get(outfallId: String): GasBo? {

        val httpClientBo = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE).getString(GlobalConsts.outfallData + outfallId, null)
        var result:GasBo? = null
        // A missing or blank entry returns null; save overwrites any earlier value for the same
        // id.
        if (!httpClientBo.isNullOrBlank()){
            result = Gson().fromJson(httpClientBo , GasBo::class.java)
        }

        return result
    }
}
