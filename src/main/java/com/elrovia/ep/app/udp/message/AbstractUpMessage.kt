/*
 * Base for messages built around a ByteBuf, with an optional socketAddress; each subclass
 * implements decode() to read its fields out of buf.
 */
package com.elrovia.ep.app.udp.message

import io.netty.buffer.ByteBuf

import java.net.InetSocketAddress

abstract class AbstractUpMessage {
    lateinit var buf:ByteBuf
    var socketAddress:InetSocketAddress? = null

    abstract fun decode()

    constructor(byteBuf:ByteBuf){
        this.buf = byteBuf
    }

    constructor(byteBuf:ByteBuf,socketAddress:InetSocketAddress?){
        this.buf = byteBuf
        this.socketAddress = socketAddress
    }
}
