/*
 * Turns a decoded query reply into a UdpLed and posts it to the Android Handler with what set to
 * 0.
 */
package com.elrovia.ep.app.udp.handler

import android.os.Handler
import android.os.Message
import com.elrovia.ep.app.pojo.entity.UdpLed
import com.elrovia.ep.app.udp.message.up.QueryResponseMessage
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler

class QueryResponseMessageHandler(val handler: Handler) : SimpleChannelInboundHandler<QueryResponseMessage>() {
    override fun channelRead0(ctx: ChannelHandlerContext?, msg: QueryResponseMessage?) {
        val message = Message()
        message.what = 0
        // If msg is null, the message is still sent with what 0 and no obj, so the receiver can
        // get a null obj.
        msg?.let {
            // Each field marked !! must have been filled by the decoder; a missing one throws here
            // and nothing is sent. The ninth argument is fixed to false and the eleventh to null.
            val udpLed = UdpLed(
                    it.sourceIp, it.ip!!, it.sn!!,
                    it.name!!, it.width!!, it.height!!,
                    it.gateway!!, it.serverIp!!, false,
                    it.originData, null, it.dp!!,
                    it.lightMode!!, it.light!!
            )
            message.obj = udpLed
        }
        handler.sendMessage(message)
    }
}
