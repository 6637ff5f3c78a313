/*
 * Reports a successful config write to the Android Handler with what set to 2 and obj true.
 */
package com.elrovia.ep.app.udp.handler

import android.os.Handler
import android.os.Message
import com.elrovia.ep.app.udp.message.up.UpdateConfigResponseMessage
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler

class UpdateConfigResponseMessageHandler(val handler: Handler) :
        SimpleChannelInboundHandler<UpdateConfigResponseMessage>() {
    override fun channelRead0(ctx: ChannelHandlerContext?, msg: UpdateConfigResponseMessage?) {
        // Only an exact match on this success text sends anything; any other result, or a null
        // msg, is dropped, so the receiver never gets a failure message.
        if (msg?.result == "写flash成功") {
            val message = Message()
            message.what = 2
            message.obj = true
            handler.sendMessage(message)
        }
    }
}
