/*
 * Runs a Netty UDP endpoint bound to port 1234 on its own thread, with handlers from
 * MyChannelInitializer built around the caller's Handler. The bound channel is stored in channel,
 * which close and writeAndFlush use. Both do nothing before the bind completes or after close.
 */
package com.elrovia.ep.app.udp

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.elrovia.ep.app.udp.handler.MyChannelInitializer
import com.elrovia.ep.app.udp.message.AbstractDownMessage
import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioDatagramChannel
import kotlin.concurrent.thread

class UdpServer {
    var channel: Channel?=null
    fun startUdpServer(handler: Handler){
        // This try covers only starting the thread. Errors inside the thread are caught there.
        try {
            Log.i("UDP","启动UDP服务器")
            start(handler)
        }catch (e:Exception){
            Log.i("UDP","启动UDP服务器错误")
        }
    }

    private fun start(handler:Handler){
        // The thread waits on closeFuture until the channel closes, then shuts down the event loop
        // group.
        thread {
            Looper.prepare()
            val group = NioEventLoopGroup()
            try {
                val b = Bootstrap()
                b.group(group)
                    .channel(NioDatagramChannel::class.java)
                    .option(ChannelOption.SO_BROADCAST, true)
                    .handler(MyChannelInitializer(handler))
                channel = b.bind(1234).sync().channel()
                channel!!.closeFuture().sync()
            }catch (e:Exception){
                Log.i("UDP","UDP服务器错误")
            }finally {
                Log.i("UDP","UDP服务器停止")
                group.shutdownGracefully()
                Looper.loop()
            }
        }
    }

    fun close(){
        if (channel!=null){
            channel!!.close()
            channel = null
        }
    }

    fun writeAndFlush(msg: AbstractDownMessage){
        if (channel!=null){
            channel!!.writeAndFlush(msg)
        }
    }
}
