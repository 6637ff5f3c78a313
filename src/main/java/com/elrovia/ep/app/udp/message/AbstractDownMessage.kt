/*
 * Base for messages whose encode() fills buf; buf starts null, and a socketAddress is required.
 */
package com.elrovia.ep.app.udp.message

import io.netty.buffer.ByteBuf

import java.net.InetSocketAddress

abstract class AbstractDownMessage constructor(var socketAddress:InetSocketAddress){

    var buf: ByteBuf? =null

    abstract fun encode()
}
