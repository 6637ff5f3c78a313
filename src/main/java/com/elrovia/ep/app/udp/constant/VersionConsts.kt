/*
 * Holds firmware version strings; UdpController sends the 2021 message set only when a device's
 * version equals an entry in newVersion.
 */
package com.elrovia.ep.app.udp.constant

object VersionConsts {
    // 新版发送消息格式
    val newVersion = arrayOf(
            "Jan 25 2021",
            "Mar 11 2021"
    )

    val oldVersion = arrayOf(
            "Jun 6 2018",
            "Oct 24 2019",
            "Oct 1 2020",
            "Jan 15 2021"
    )
}
