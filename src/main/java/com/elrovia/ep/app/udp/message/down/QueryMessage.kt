/*
 * Wraps a caller-supplied hex string: encode() decodes it and appends the raw bytes to the heap
 * buffer made at construction.
 */
package com.elrovia.ep.app.udp.message.down

import cn.hutool.core.util.HexUtil

import com.elrovia.ep.app.udp.message.AbstractDownMessage

import io.netty.buffer.ByteBufAllocator

import java.net.InetSocketAddress

/**
 * A null socketAddress throws NullPointerException here through !!.
 */
class QueryMessage(socketAddress:InetSocketAddress?, var hexStr: String): AbstractDownMessage(socketAddress!!) {

    init {
        buf = ByteBufAllocator.DEFAULT.heapBuffer()
    }

    override fun encode() {
        buf!!.writeBytes(HexUtil.decodeHex(hexStr))
    }

}
