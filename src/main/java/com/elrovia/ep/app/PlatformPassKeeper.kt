package com.elrovia.ep.app

import android.util.Log
import com.elrovia.ep.app.network.platform.PlatformUpdatePassService

/**
 * 平台密码后台保持相同模块
 */
private object PlatformPassKeeper : () -> Unit {
    override fun invoke() {
        try {
            // Blocks the calling thread two seconds first; any failure is only logged.
            Thread.sleep(2000)
            PlatformUpdatePassService.autoRemainSamePass()
        } catch (e: Exception) {
            Log.e("MainActivity", "平台密码保持出错: ${e.message}")
        }
    }

}
