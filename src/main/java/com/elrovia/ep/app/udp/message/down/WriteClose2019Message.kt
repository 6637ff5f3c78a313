/*
 * Builds a frame made of a fixed hex prefix followed by the hex-decoded sn, both appended to the
 * heap buffer created at construction.
 */
package com.elrovia.ep.app.udp.message.down

import cn.hutool.core.util.HexUtil

import com.elrovia.ep.app.udp.message.AbstractDownMessage

import io.netty.buffer.ByteBufAllocator

import java.net.InetSocketAddress

class WriteClose2019Message(socketAddress:InetSocketAddress?) : AbstractDownMessage(socketAddress!!){

    /**
     * sn starts null and must be assigned before encode() reads it.
     */
    var sn:String? = null
    var begin: String = "A2A2"


    init {
        buf = ByteBufAllocator.DEFAULT.heapBuffer()
    }

    override fun encode() {
        buf!!.writeBytes(HexUtil.decodeHex(begin))
        buf!!.writeBytes(HexUtil.decodeHex(sn))
    }

}
