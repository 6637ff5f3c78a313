/*
 * Decodes a version reply made of a 6-byte serial, rendered as 12 hex characters, followed by an
 * 11-byte GBK version string.
 */
package com.elrovia.ep.app.udp.message.up

import cn.hutool.core.util.HexUtil
import com.elrovia.ep.app.udp.message.AbstractUpMessage
import io.netty.buffer.ByteBuf
import java.nio.charset.Charset

class QueryVersion2021ResponseMessage(byteBuf: ByteBuf?, val ip: String?) : AbstractUpMessage(byteBuf!!) {
    var sn: String? = null
    var version: String? = null

    override fun decode() {
        buf.let {
            var bytes = ByteArray(6)
            it.readBytes(bytes)
            sn = HexUtil.encodeHexStr(bytes)

            // A fresh array is needed because the version field has a different length.
            bytes = ByteArray(11)
            it.readBytes(bytes)
            version = String(bytes, Charset.forName("GBK"))
        }
    }
}
