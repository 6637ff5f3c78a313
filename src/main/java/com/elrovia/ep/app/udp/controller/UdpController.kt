/*
 * Sends queries and configuration changes to LED controllers through one UdpServer, and startUdp
 * hands the Android Handler to that server. Every outgoing message goes to the address from
 * ledAddress, which is a broadcast address unless the property overrides it. query sends probe
 * requests and then version requests on a background thread. config compares the stored version
 * with VersionConsts.newVersion to choose the 2021 or 2019 message family, then sends write-open,
 * config update and write-close in that order. Replies never come back as return values from these
 * calls.
 */
package com.elrovia.ep.app.udp.controller

import android.os.Handler
import com.elrovia.ep.app.pojo.entity.UdpLed
import com.elrovia.ep.app.udp.UdpServer
import com.elrovia.ep.app.udp.constant.VersionConsts
import com.elrovia.ep.app.udp.message.down.QueryMessage
import com.elrovia.ep.app.udp.message.down.QueryVersionMessage
import com.elrovia.ep.app.udp.message.down.UpdateConfig2019Message
import com.elrovia.ep.app.udp.message.down.UpdateConfig2021Message
import com.elrovia.ep.app.udp.message.down.WriteClose2019Message
import com.elrovia.ep.app.udp.message.down.WriteClose2021Message
import com.elrovia.ep.app.udp.message.down.WriteOpen2019Message
import com.elrovia.ep.app.udp.message.down.WriteOpen2021Message
import java.net.InetSocketAddress
import kotlin.concurrent.thread

class UdpController {
    companion object {
        /**
         * LED 屏的广播地址与端口。系统属性 ep.led.address（host:port）可把它指向别处，如本机的 LED 屏替身。
         */
        fun ledAddress(): InetSocketAddress {
            val (host, port) = System.getProperty("ep.led.address", "255.255.255.255:8453").split(":")
            return InetSocketAddress(host, port.toInt())
        }
    }

    val udpServer = UdpServer()

    fun startUdp(handler: Handler) {
        udpServer.startUdpServer(handler)
    }

    fun closeUdp() {
        udpServer.close()
    }

    fun query(): String {
        // The sends and sleeps run on a new thread, so the method returns its success text at
        // once, before any message has gone out.
        thread {
            // Two fixed serial strings are probed in turn, then two version-query serials, each
            // send followed by a short pause.
            val sns = arrayListOf("070755AA0123", "07070123")
            val socketAddress = ledAddress()
            for (sn in sns) {
                // 发送查询
                val iqmessage = QueryMessage(socketAddress, sn)
                udpServer.writeAndFlush(iqmessage)
                Thread.sleep(50L)
            }
            Thread.sleep(20L)
            val vsns = arrayListOf("1313", "131355AA")
            for (vsn in vsns) {
                // 查询版本号
                val vqmessage = QueryVersionMessage(socketAddress, vsn)
                udpServer.writeAndFlush(vqmessage)
                Thread.sleep(50L)
            }
        }
        return "发送查询消息成功！"
    }

    fun config(oldId: String, ledData: UdpLed) {
        // A UdpLed without originData or without a version is sent nothing at all.
        if (ledData.originData != null && ledData.version != null) {
            val socketAddress = ledAddress()
            // 判断版本信息
            var new = false
            // Any version not listed here falls through to the 2019 messages, including oldVersion
            // entries and unknown strings; for example "Mar 11 2021" selects 2021 and "Jan 15
            // 2021" selects 2019.
            for (version in VersionConsts.newVersion) {
                if (version == ledData.version) {
                    new = true
                }
            }
            if (new) {
                // Both branches keep the same order of write-open, config, write-close; the open
                // and close messages carry only sn, while the config message takes the whole
                // UdpLed.
                val wom = WriteOpen2021Message(socketAddress)
                wom.sn = ledData.sn
                udpServer.writeAndFlush(wom)
                // Unlike query, config sleeps on the caller's own thread, so each call blocks its
                // caller for about 100 ms.
                Thread.sleep(50L)

                val ucm = UpdateConfig2021Message(socketAddress, ledData)
                udpServer.writeAndFlush(ucm)
                Thread.sleep(50L)

                val wcm = WriteClose2021Message(socketAddress)
                wcm.sn = ledData.sn
                udpServer.writeAndFlush(wcm)
            } else {
                val wom = WriteOpen2019Message(socketAddress)
                wom.sn = ledData.sn
                udpServer.writeAndFlush(wom)
                Thread.sleep(50L)

                val ucm = UpdateConfig2019Message(socketAddress, ledData)
                udpServer.writeAndFlush(ucm)
                Thread.sleep(50L)

                val wcm = WriteClose2019Message(socketAddress)
                wcm.sn = ledData.sn
                udpServer.writeAndFlush(wcm)
            }
        }
    }
}
