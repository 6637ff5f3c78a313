/*
 * Sends a text message to every online device that has an audio type. The device list comes from
 * CompanyUserUtils through a callback and is filtered, then the loading dialog is closed. One
 * ShowTxtDataMessageBo per device goes to the fragment's viewModel1, or a toast is shown when no
 * device qualifies.
 */
package com.elrovia.ep.app.ui.home

import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.pojo.bo.ShowTxtDataMessageBo
import com.elrovia.ep.app.pojo.entity.Device
import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.showToast

internal suspend fun handlePollutantDataCoroutine(fragment: HomeFragment, message: String) {
    CompanyUserUtils.getDeviceList1 {deviceList->
        val audioDeviceList = mutableListOf<Device>().apply {
            deviceList.forEach { device ->
                val hasAudio = if (device.devAudio?.type != null) {
                    // A device counts as online only when devHeart exists and its signal is
                    // nonzero; signal 0 excludes it even if it has audio.
                    if (device.devHeart?.signal == 0 || device.devHeart == null) {
                        false  // 离线状态
                    } else {
                        true   // 在线状态
                    }
                } else {
                    false
                }

                if (hasAudio) {
                    add(device)
                }
            }
        }
        // 关闭加载对话框
        LoadingUtils.closeMyDialog()

        // The dialog is closed before this check, so it closes whether or not any device
        // qualifies.
        if (audioDeviceList.size == 0) {
            showToast("当前设备已全部离线或没有音响设备", MyApplication.context)
        } else {
            audioDeviceList.forEach { device ->
                val data = ShowTxtDataMessageBo(
                    device.devLed?.devId.toString(), 15, -1, -1,-1, -1,message,1
                )
                // The target id comes from devLed, not devAudio; a null devLed turns into the
                // string "null".
                fragment.viewModel1.sendTxtMsgData(data)
            }
        }

    }

}
