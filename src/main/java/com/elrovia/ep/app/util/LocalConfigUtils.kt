/*
 * Stores the app's local configuration as one JSON string in the shared preferences file and reads
 * it back with Gson.
 */
package com.elrovia.ep.app.util

import android.app.Activity
import androidx.core.content.edit
import com.google.gson.Gson
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.LocalConfig

/**
 * 程序的本地配置
 */
object LocalConfigUtils {
    //保存本地配置
    fun put(localConfig: LocalConfig) {
        val sp = MyApplication.context.getSharedPreferences(
            GlobalConsts.sharedFileName,
            Activity.MODE_PRIVATE
        )
        sp.edit {
            this.putString(GlobalConsts.localConfig, Gson().toJson(localConfig))
        }
    }

    //获取本地配置
    fun get(): LocalConfig {
        // This default is returned when nothing is stored or the stored text is blank; a non-blank
        // value that is not valid JSON makes Gson throw out of this method.
        var localConfig = LocalConfig(true)
        val sp = MyApplication.context.getSharedPreferences(
            GlobalConsts.sharedFileName,
            Activity.MODE_PRIVATE
        )
        sp.getString(GlobalConsts.localConfig, null)?.run {
            if (this.isNotBlank()) {
                localConfig = Gson().fromJson(
                    this,
                    LocalConfig::class.java
                )
            }
        }
        return localConfig
    }
}
