/*
 * Turns each outgoing down message into a datagram that carries its own buffer and address.
 */
package com.elrovia.ep.app.udp.codec

import com.elrovia.ep.app.udp.message.AbstractDownMessage
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.socket.DatagramPacket
import io.netty.handler.codec.MessageToMessageEncoder

class UdpEncoder:MessageToMessageEncoder<AbstractDownMessage>(){
    override fun encode(
        ctx: ChannelHandlerContext?,
        msg: AbstractDownMessage,
        out: MutableList<Any>
    ) {
        // encode must fill buf before it is read, and a null buf throws here.
        msg.encode()
        val byteBuf = msg.buf!!
        val b1 = ByteArray(byteBuf.readableBytes())
        byteBuf.getBytes(byteBuf.readerIndex(),b1)
        // A message without socketAddress adds nothing, so it is not sent.
        if (msg.socketAddress!=null) {
            out.add(DatagramPacket(msg.buf,msg.socketAddress))
        }
    }

}
