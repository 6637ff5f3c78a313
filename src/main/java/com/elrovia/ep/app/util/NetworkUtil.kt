/*
 * Answers network questions about the device: its Wi-Fi IP and gateway from the Wi-Fi manager's
 * DHCP info, the first broadcast address of a non-loopback interface, and whether a host replies
 * to one ping. Each member stands alone and reads fresh state on every call. The Wi-Fi getters
 * depend on MyApplication.context being available.
 */
package com.elrovia.ep.app.util

import android.content.Context
import android.net.wifi.WifiManager
import android.text.format.Formatter
import android.util.Log
import com.elrovia.ep.app.MyApplication
import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.NetworkInterface

object NetworkUtil {

    /**
     * 获取WIFI地址
     */
    val wifiAddress: String? get() {
        val wifiManager =
            MyApplication.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val dhcpInfo = wifiManager.dhcpInfo ?: return null
        val address = dhcpInfo.ipAddress
        return Formatter.formatIpAddress(address)
    }

    /**
     * 获取WIFI网关地址
     */
    val wifiGateway: String? get() {
        val wifiManager =
            MyApplication.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val dhcpInfo = wifiManager.dhcpInfo ?: return null
        val gateway = dhcpInfo.gateway
        return Formatter.formatIpAddress(gateway)
    }

    /**
     * 获取广播地址
     */
    val broadcast: String? get() {
        // Only IPv4 addresses carry a broadcast address, so the first non-null broadcast found is
        // an IPv4 one.
        System.setProperty("java.net.preferIPv4Stack", "true")
        val niEnum = NetworkInterface.getNetworkInterfaces()
        while (niEnum.hasMoreElements()) {
            val ni = niEnum.nextElement()
            if (!ni.isLoopback) {
                for (interfaceAddress in ni.interfaceAddresses) {
                    if (interfaceAddress.broadcast != null) {
                        // InetAddress.toString gives host/address with an empty host here, so
                        // dropping the first character leaves a bare address such as
                        // 192.168.1.255.
                        return interfaceAddress.broadcast.toString().substring(1)
                    }
                }
            }
        }
        return null
    }

    /**
     * 检测是否可ping通
     */
    fun ping(address: String): Boolean {
        return try {
            // -c 1 sends a single packet and -w 1 caps the whole run at one second, bounding how
            // long this call blocks.
            val process = Runtime.getRuntime().exec("ping -c 1 -w 1 $address")
            val r = InputStreamReader(
                process.inputStream
            )
            val input = LineNumberReader(r)
            var line: String?
            var result = ""
            // Output is read to its end before waitFor, so the process cannot stall on a full
            // output pipe while this thread waits for it.
            do {
                line = input.readLine()
                if (line != null) {
                    result += line
                    Log.d("ping1", line)
                }
            } while (line != null)
            // Output lines are joined without separators. A non-zero exit code, or output
            // containing this phrase, counts as unreachable.
            if (process.waitFor() != 0 || result.indexOf("100% packet loss") != -1) {
                Log.d("ping2", "与 $address 连接不畅通.")
                false
            } else {
                Log.d("ping3", "与 $address 连接畅通.")
                true
            }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

}
