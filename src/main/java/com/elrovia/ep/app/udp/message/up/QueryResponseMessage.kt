/*
 * Decodes a fixed-layout query response into text fields: the serial as hex, single bytes as
 * decimal text, IPv4 addresses as dotted strings and a GBK name. decode keeps a copy of all
 * readable bytes, then reads each field in order, skipping reserved spans between them. Every read
 * and skip moves the reader index, so the skip counts must stay in step with the layout.
 */
package com.elrovia.ep.app.udp.message.up

import cn.hutool.core.util.HexUtil
import com.elrovia.ep.app.udp.message.AbstractUpMessage
import io.netty.buffer.ByteBuf
import java.nio.charset.Charset

class QueryResponseMessage(byteBuf: ByteBuf?, val sourceIp: String?) : AbstractUpMessage(byteBuf!!) {
    lateinit var originData: ByteArray
    var sn: String? = null
    var nameSize: Int? = null
    var width: String? = null
    var height: String? = null
    var dp: String? = null
    var ip: String? = null
    var gateway: String? = null
    var serverIp: String? = null
    var lightMode: String? = null
    var light: String? = null
    var name: String? = null

    override fun decode() {
        buf.let {
            originData = ByteArray(it.readableBytes())
            // getBytes at an explicit index copies the bytes without moving the reader index, so
            // the field reads below still start at the first byte.
            it.getBytes(it.readerIndex(), originData)

            var bytes = ByteArray(6)
            it.readBytes(bytes)
            sn = HexUtil.encodeHexStr(bytes)

            // The stored byte is scaled by 8, e.g. a byte of 16 becomes "128".
            width = (it.readUnsignedByte() * 8).toString()

            it.skipBytes(1)

            height = it.readUnsignedByte().toString()

            it.skipBytes(8)

            dp = it.readUnsignedByte().toString()

            it.skipBytes(4)

            ip = buildIp(it)

            it.skipBytes(67)

            lightMode = it.readUnsignedByte().toString()

            light = it.readUnsignedByte().toString()

            it.skipBytes(27)

            nameSize = it.readUnsignedByte().toInt()

            // The length byte comes just before the name and is expected in 0..26, the size of the
            // name area skipped below.
            bytes = ByteArray(nameSize!!)
            it.readBytes(bytes)
            name = String(bytes, Charset.forName("GBK"))

            // 名称区固定 26 字节，跳过未使用的部分
            it.skipBytes(26 - nameSize!!)

            gateway = buildIp(it)

            it.skipBytes(2)

            serverIp = buildIp(it)
        }
    }

    private fun buildIp(buf: ByteBuf): String? {
        var ip: String? = null
        for (i in 0..3) {
            ip = if (i == 0) {
                "${buf.readUnsignedByte()}."
            } else if (i != 3) {
                "${ip}${buf.readUnsignedByte()}."
            } else {
                "${ip}${buf.readUnsignedByte()}"
            }
        }
        return ip
    }
}
