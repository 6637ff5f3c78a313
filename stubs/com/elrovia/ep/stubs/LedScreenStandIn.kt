// Stand-in for the LED screens (devices, not rebuilt): one UDP socket on 127.0.0.1 that takes the app's broadcasts
// for one or more screens, each of which answers from an address of its own (127.0.0.2, 127.0.0.3, …, as screens on a
// LAN do). It answers the app's find and version queries with each screen's own data block and firmware date,
// applies a config message at the byte offsets that the app writes, and answers write-open and write-close.
package com.elrovia.ep.stubs

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.charset.Charset
import kotlin.concurrent.thread

class LedScreenStandIn(vararg screens: Screen) : AutoCloseable {

    /** One screen: a 2021 firmware (newVersion list) answers the 55AA forms, an older one the short forms. */
    class Screen(
        val sn: String, var ip: String, var name: String, val firmware: String,
        var width: Int = 128, var height: Int = 32, var dp: Int = 1,
        var gateway: String = "192.0.2.1", var serverIp: String = "192.0.2.10",
        var lightMode: Int = 0, var light: Int = 8
    ) {
        val is2021 get() = firmware.endsWith("2021")
        var writeOpen = false
        var configs = 0
    }

    private val gbk = Charset.forName("GBK")
    val screens = screens.toList()
    private val socket = DatagramSocket(InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
    val address: String get() = "127.0.0.1:${socket.localPort}"
    /** each screen's own socket, from which it answers */
    private val replySockets = this.screens.indices.map { DatagramSocket(InetSocketAddress(InetAddress.getByName("127.0.0.${2 + it}"), 0)) }

    init {
        thread(isDaemon = true, name = "led-stand-in") {
            val buf = ByteArray(2048)
            while (!socket.isClosed) {
                val packet = DatagramPacket(buf, buf.size)
                try {
                    socket.receive(packet)
                } catch (e: Exception) {
                    break
                }
                handle(packet.data.copyOf(packet.length), packet.socketAddress)
            }
        }
    }

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02X".format(it) }
    private fun unhex(s: String) = ByteArray(s.length / 2) { s.substring(2 * it, 2 * it + 2).toInt(16).toByte() }

    private fun handle(data: ByteArray, from: java.net.SocketAddress) {
        val text = hex(data)
        for ((index, screen) in screens.withIndex()) {
            val reply: ByteArray? = when {
                text == "070755AA0123" && screen.is2021 || text == "07070123" && !screen.is2021 ->
                    unhex("0206") + block(screen)
                text == "131355AA" && screen.is2021 -> unhex("0012") + unhex(screen.sn) + version(screen)
                text == "1313" && !screen.is2021 -> unhex("000C") + version(screen)
                text == (if (screen.is2021) "A1A155AA" else "A1A1") + screen.sn -> {
                    screen.writeOpen = true
                    unhex("0008") + "打开成功".toByteArray(gbk)
                }
                text == (if (screen.is2021) "A2A255AA" else "A2A2") + screen.sn -> {
                    screen.writeOpen = false
                    unhex("0008") + "关闭成功".toByteArray(gbk)
                }
                text.startsWith(if (screen.is2021) "060655AA" else "0808") && screen.writeOpen -> {
                    val config = data.copyOfRange(if (screen.is2021) 4 else 2, data.size)
                    if (hex(config.copyOfRange(0, 6)) == screen.sn) {
                        apply(screen, config)
                        unhex("000B") + "写flash成功".toByteArray(gbk)
                    } else null
                }
                else -> null
            }
            if (reply != null) replySockets[index].send(DatagramPacket(reply, reply.size, from))
        }
    }

    private fun version(screen: Screen) = screen.firmware.padEnd(11).toByteArray(gbk).copyOf(11)

    private fun ip(s: String) = InetAddress.getByName(s).address
    private fun ipAt(b: ByteArray, at: Int) = (0..3).joinToString(".") { (b[at + it].toInt() and 0xFF).toString() }

    /** The find reply after its 0206 header (160 bytes): the same offsets that the app's config messages write back. */
    private fun block(s: Screen): ByteArray {
        val b = ByteArray(160)
        unhex(s.sn).copyInto(b, 0)
        b[6] = (s.width / 8).toByte()
        b[8] = s.height.toByte()
        b[17] = s.dp.toByte()
        ip(s.ip).copyInto(b, 22)
        b[93] = s.lightMode.toByte()
        b[94] = s.light.toByte()
        val name = s.name.toByteArray(gbk)
        b[122] = name.size.toByte()
        name.copyInto(b, 123)
        ip(s.gateway).copyInto(b, 149)
        ip(s.serverIp).copyInto(b, 155)
        return b
    }

    /** A config block: the offsets that the app's config messages write. */
    private fun apply(s: Screen, c: ByteArray) {
        s.ip = ipAt(c, 22)
        s.gateway = ipAt(c, 149)
        s.serverIp = ipAt(c, 155)
        s.name = String(c, 123, c[122].toInt(), gbk)
        s.width = (c[6].toInt() and 0xFF) * 8
        s.height = c[8].toInt() and 0xFF
        s.dp = c[17].toInt() and 0xFF
        s.lightMode = c[93].toInt() and 0xFF
        s.light = c[94].toInt() and 0xFF
        s.configs++
    }

    override fun close() {
        socket.close()
        replySockets.forEach { it.close() }
    }
}
