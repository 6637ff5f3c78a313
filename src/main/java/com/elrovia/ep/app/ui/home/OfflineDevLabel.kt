/*
 * Builds the offline message for a device by appending a fixed suffix to its name.
 */
package com.elrovia.ep.app.ui.home

import com.elrovia.ep.app.pojo.entity.Device

object OfflineDevLabel : kotlin.Function1<Device,String> {
    override fun invoke(device: Device): String {
        return device.name + "设备已离线"
    }
}
