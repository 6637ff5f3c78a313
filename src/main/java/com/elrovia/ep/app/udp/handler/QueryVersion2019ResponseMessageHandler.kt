/*
 * Posts a 2019-format version reply to the Android Handler with what set to 1, as a LedVersion
 * holding ip and version but no sn.
 */
package com.elrovia.ep.app.udp.handler

import android.os.Handler
import android.os.Message
import com.elrovia.ep.app.pojo.entity.LedVersion
import com.elrovia.ep.app.udp.message.up.QueryVersion2019ResponseMessage
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler

class QueryVersion2019ResponseMessageHandler(val handler: Handler) :
    SimpleChannelInboundHandler<QueryVersion2019ResponseMessage>() {
    override fun channelRead0(ctx: ChannelHandlerContext?, msg: QueryVersion2019ResponseMessage?) {
        val message = Message()
        message.what = 1
        // A null msg still posts what 1 with no obj; the 2021 handler uses the same what value but
        // also fills sn.
        msg?.let {
            val ledVersion = LedVersion(ip = it.ip, version = it.version)
            message.obj = ledVersion
        }
        handler.sendMessage(message)
    }
}
