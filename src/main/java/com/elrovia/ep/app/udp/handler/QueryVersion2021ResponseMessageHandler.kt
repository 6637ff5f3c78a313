/*
 * Posts a 2021-format version reply to the Android Handler with what set to 1, as a LedVersion
 * holding ip, sn and version.
 */
package com.elrovia.ep.app.udp.handler

import android.os.Handler
import android.os.Message
import com.elrovia.ep.app.pojo.entity.LedVersion
import com.elrovia.ep.app.udp.message.up.QueryVersion2021ResponseMessage
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler

class QueryVersion2021ResponseMessageHandler(val handler: Handler) :
        SimpleChannelInboundHandler<QueryVersion2021ResponseMessage>() {
    override fun channelRead0(ctx: ChannelHandlerContext?, msg: QueryVersion2021ResponseMessage?) {
        val message = Message()
        message.what = 1
        // A null msg still posts what 1 with no obj; the 2019 handler shares this what value and
        // leaves sn out.
        msg?.let {
            val ledVersion = LedVersion(ip = it.ip, sn = it.sn, version = it.version)
            message.obj = ledVersion
        }
        handler.sendMessage(message)
    }
}
