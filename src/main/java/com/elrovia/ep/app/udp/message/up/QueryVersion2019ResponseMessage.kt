/*
 * Decodes a version reply whose body starts with an 11-byte GBK string; any bytes after it stay
 * unread.
 */
package com.elrovia.ep.app.udp.message.up

import com.elrovia.ep.app.udp.message.AbstractUpMessage
import io.netty.buffer.ByteBuf
import java.nio.charset.Charset

class QueryVersion2019ResponseMessage(byteBuf: ByteBuf?, val ip: String?) : AbstractUpMessage(byteBuf!!) {
    var version: String? = null

    override fun decode() {
        buf.let {
            var bytes = ByteArray(11)
            it.readBytes(bytes)
            version = String(bytes, Charset.forName("GBK"))
        }
    }
}
