/*
 * Chooses the decoder class for an incoming datagram by matching its begin code against BeginEnum
 * values.
 */
package com.elrovia.ep.app.udp.message.up

import com.elrovia.ep.app.udp.constant.BeginEnum
import com.elrovia.ep.app.udp.message.AbstractUpMessage
import io.netty.buffer.ByteBuf
import java.net.InetSocketAddress

object UpMessageFactory {
    /**
     * Returns null for a null or unknown begin code. A null buf makes the chosen constructor throw
     * NullPointerException through its !!. The sender's host name goes only to the three query
     * types, and hostName may do a reverse lookup.
     */
    fun build(begin: Int?, buf: ByteBuf?, socketAddress: InetSocketAddress?): AbstractUpMessage? {
        return if (begin == BeginEnum.QUERY_RESPONSE.value) {
            QueryResponseMessage(buf, socketAddress?.hostName)
        } else if (begin == BeginEnum.WRITE_RESPONSE.value) {
            WriteResponseMessage(buf)
        } else if (begin == BeginEnum.UPDATE_CONFIG_RESPONSE.value) {
            UpdateConfigResponseMessage(buf)
        } else if (begin == BeginEnum.Version_2019_RESPONSE.value) {
            QueryVersion2019ResponseMessage(buf, socketAddress?.hostName)
        } else if (begin == BeginEnum.Version_2021_RESPONSE.value) {
            QueryVersion2021ResponseMessage(buf, socketAddress?.hostName)
        } else {
            null
        }
    }
}
