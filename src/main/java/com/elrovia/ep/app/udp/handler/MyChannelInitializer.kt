/*
 * Builds the pipeline for a channel: encoder and decoder first, then one inbound handler per reply
 * type, all sharing the Android Handler given at construction.
 */
package com.elrovia.ep.app.udp.handler

import android.os.Handler
import com.elrovia.ep.app.udp.codec.UdpDecoder
import com.elrovia.ep.app.udp.codec.UdpEncoder
import io.netty.channel.Channel
import io.netty.channel.ChannelInitializer

class MyChannelInitializer(val handler: Handler) : ChannelInitializer<Channel>() {
    override fun initChannel(channel: Channel) {
        // 处理业务
        // 获取管道
        val pipeline = channel.pipeline()

        // 编解码
        pipeline.addLast(UdpEncoder())
        pipeline.addLast(UdpDecoder())

        // SimpleChannelInboundHandler passes a message it does not accept on to the next handler,
        // so each decoded object reaches the handler whose type matches it.
        pipeline.addLast(QueryResponseMessageHandler(handler))
        pipeline.addLast(QueryVersion2019ResponseMessageHandler(handler))
        pipeline.addLast(QueryVersion2021ResponseMessageHandler(handler))
        pipeline.addLast(WriteResponseMessageHandler(handler))
        pipeline.addLast(UpdateConfigResponseMessageHandler(handler))
    }
}
