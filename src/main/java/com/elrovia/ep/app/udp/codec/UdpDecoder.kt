/*
 * Turns each received datagram into an up message. It reads a type code, lets UpMessageFactory
 * build the matching message from the buffer and sender, calls decode on it, and passes it on down
 * the pipeline.
 */
package com.elrovia.ep.app.udp.codec

import com.elrovia.ep.app.udp.message.up.UpMessageFactory
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.MessageToMessageDecoder
import io.netty.channel.socket.DatagramPacket

class UdpDecoder: MessageToMessageDecoder<DatagramPacket>(){
    override fun decode(ctx: ChannelHandlerContext?, msg: DatagramPacket, out: MutableList<Any?>) {
        val byteBuf = msg.content()
        val lens = byteBuf.readableBytes()
        val b1 = ByteArray(byteBuf.readableBytes())
        byteBuf.getBytes(byteBuf.readerIndex(),b1)
        val type: Int
        // A datagram of 6 readable bytes gets type 0 and keeps its reader index. Any other length
        // reads an unsigned 16-bit type first, so bytes 00 02 give type 2.
        if (lens!=6){
            type = byteBuf.readUnsignedShort()
        }else{
            type = 0
        }
        val upMessage = UpMessageFactory.build(type,byteBuf,msg.sender())
        // A null from the factory drops the packet.
        if (upMessage!=null) {
            upMessage.decode()
            out.add(upMessage)
        }
    }
}
