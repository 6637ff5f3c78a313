// Stand-in for an SX 6.0 environmental platform (sx60, sx60_v1..v3), which can't be had here: an HTTP server on
// 127.0.0.1 that keeps platform accounts with their passwords and answers the login handler (Login.ashx) with the
// platform's plain-text codes: 0 with a session cookie, -1 for an unknown account, -2 for a wrong password; its
// pages (Web6/...) answer with the login page when the session is unknown.
package com.elrovia.ep.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class SxPlatformStandIn(vararg accounts: Pair<String, String>) : AutoCloseable {
    /** username → current password */
    val passwords = HashMap(accounts.toMap())
    /** session cookie → username */
    val sessions = HashMap<String, String>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/ajax/sys/Login.ashx") { exchange ->
            val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split('&').filter { it.contains('=') }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val user = form["username"].orEmpty()
            val code = when (passwords[user]) {
                null -> "-1"
                form["password"] -> "0".also {
                    val session = UUID.randomUUID().toString()
                    synchronized(sessions) { sessions[session] = user }
                    exchange.responseHeaders.add("Set-Cookie", "ASP.NET_SessionId=$session; path=/; HttpOnly")
                }
                else -> "-2"
            }
            val bytes = code.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.createContext("/Web6/") { exchange ->
            // a page of the platform with a live session, the login page without one
            val session = exchange.requestHeaders.getFirst("Cookie").orEmpty().substringAfter("ASP.NET_SessionId=", "").substringBefore(';')
            val bytes = (if (synchronized(sessions) { sessions[session] } != null) "<html><body>HistoryData</body></html>"
                else "<html><body><form action=\"Login.aspx\">Login</form></body></html>").toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
