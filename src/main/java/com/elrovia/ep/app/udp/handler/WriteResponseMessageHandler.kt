/*
 * Logs the result of each write-protect open or close reply under the UDP tag and posts nothing to
 * the Handler.
 */
package com.elrovia.ep.app.udp.handler

import android.os.Handler
import android.util.Log
import com.elrovia.ep.app.udp.message.up.WriteResponseMessage
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler

class WriteResponseMessageHandler(val view: Handler) : SimpleChannelInboundHandler<WriteResponseMessage>() {
    override fun channelRead0(ctx: ChannelHandlerContext?, msg: WriteResponseMessage?) {
        Log.i("UDP", "打开或关闭写保护：${msg?.result}")
    }
}
