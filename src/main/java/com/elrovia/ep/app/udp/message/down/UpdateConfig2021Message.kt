/*
 * Builds a configuration frame from a UdpLed record with a four-byte prefix. Its fields are read
 * at construction, and encode() patches the addresses, name, size and light values into fixed
 * offsets of originData, then writes the prefix followed by that array to buf. Each toByte() keeps
 * only the low eight bits, so a light value of 260 is sent as 4.
 */
package com.elrovia.ep.app.udp.message.down

import cn.hutool.core.util.HexUtil

import com.elrovia.ep.app.pojo.entity.UdpLed
import com.elrovia.ep.app.udp.message.AbstractDownMessage

import io.netty.buffer.ByteBufAllocator

import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.charset.Charset

class UpdateConfig2021Message(socketAddress:InetSocketAddress?, val data: UdpLed) : AbstractDownMessage(socketAddress!!){

    private var begin: String = "060655AA"

    private var originData: ByteArray = data.originData
    private var ip:String  = data.ip
    private var gateway:String = data.gateway
    private var serverIp:String = data.serverIp
    private var name:String = data.name
    /**
     * Width is divided by eight before storage: "64" gives "8", later sent as byte 8; a width of
     * 70 also gives 8.
     */
    private var width:String = (data.width.toInt() / 8).toString()
    private var height :Int = data.height.toInt()
    private var dp : Int = data.dp.toInt()
    private var lightMode : Int = data.lightMode.toInt()
    private var light : Int = data.light.toInt()


    init {
        buf = ByteBufAllocator.DEFAULT.heapBuffer()
    }


    override fun encode() {
        // Each address is resolved by getByName and its first four bytes are copied; the gateway
        // goes to offsets 149 to 152, the server address to 155 to 158.
        var data1 = InetAddress.getByName(ip).address
        for(i in 0..3){
            originData[i+22] = data1[i]
        }
        data1 = InetAddress.getByName(gateway).address
        for(i in 0..3){
            originData[i+149] = data1[i]
        }

        data1 = InetAddress.getByName(serverIp).address
        for(i in 0..3){
            originData[i+155] = data1[i]
        }

        val bytes = name.toByteArray(Charset.forName("GBK"))
        var i =0
        val length = bytes.size
        // The loop stops after 20 bytes or at the end of the name; a three-letter ASCII name
        // writes offsets 123 to 125 and a length byte of 3.
        while(i < length&&i<=19){
            originData[i+123] = bytes[i]
            i++
        }

        // 名称长度
        originData[122] = (if(bytes.size >= 20) Integer.valueOf(20).toString() else Integer.valueOf(bytes.size).toString()) .toByte()

        // 宽度
        originData[6] = width.toString().toByte()
        // 高度
        originData[8] = height.toByte()

        // dp
        originData[17] = dp.toByte()

        // lightMode
        originData[93] = lightMode.toByte()

//        light
        originData[94] = light.toByte()

        // The frame is the prefix followed directly by the full array, both appended to the buffer
        // from init.
        buf!!.writeBytes(HexUtil.decodeHex(begin))
        buf!!.writeBytes(originData)

    }
}
