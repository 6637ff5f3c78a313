/*
 * Reads the company stored in shared preferences under the company key and decodes it from JSON
 * into a HomeLon, the same lookup that Max.get performs.
 */
package com.elrovia.ep.app.util

import android.app.Activity
import com.google.gson.Gson
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.ui.home.HomeLon

/**
 * 当前页面，用户选择公司
 */
object MaxCompany {

    //获取本地保存的公司信息
    fun get(): HomeLon? {
        // Stays null when the key is missing or its text is blank.
        var companyid: HomeLon? = null
        val sp = MyApplication.context.getSharedPreferences(
            GlobalConsts.sharedFileName,
            Activity.MODE_PRIVATE
        )
        sp.getString(GlobalConsts.company, null)?.run {
            if (this.isNotBlank()) {
                companyid = Gson().fromJson(
                    this,
                    HomeLon::class.java
                )
            }
        }
        return companyid
    }

    fun set(){

    }


}
