/*
 * Decodes a write reply as an 8-byte GBK result string; fewer readable bytes make readBytes throw
 * IndexOutOfBoundsException.
 */
package com.elrovia.ep.app.udp.message.up

import com.elrovia.ep.app.udp.message.AbstractUpMessage
import io.netty.buffer.ByteBuf
import java.nio.charset.Charset

class WriteResponseMessage(byteBuf: ByteBuf?) : AbstractUpMessage(byteBuf!!) {
    var result: String? = null

    override fun decode() {
        buf.let {
            var bytes = ByteArray(8)
            it.readBytes(bytes)
            result = String(bytes, Charset.forName("GBK"))
        }
    }
}
