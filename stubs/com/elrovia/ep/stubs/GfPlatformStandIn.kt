// Stand-in for a GF 4.2 environmental platform (amOnline), which can't be had here: an HTTP server on 127.0.0.1 that
// keeps platform accounts with their passwords, answers the login of j_spring_security_check (the password encrypted
// as the app's jquery.encrypt.js does), refuses a wrong password, and hands out session cookies.
package com.elrovia.ep.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class GfPlatformStandIn(vararg accounts: Pair<String, String>, private val key: String = "amOnline") : AutoCloseable {
    /** username → current password */
    val passwords = HashMap(accounts.toMap())
    /** session cookie → username */
    val sessions = HashMap<String, String>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/amOnline/app/j_spring_security_check") { exchange ->
            val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split('&').filter { it.contains('=') }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val user = form["j_username"].orEmpty()
            val body = if (passwords[user] != null && passwords[user] == decrypt(form["j_password"].orEmpty())) {
                val session = UUID.randomUUID().toString()
                synchronized(sessions) { sessions[session] = user }
                exchange.responseHeaders.add("Set-Cookie", "JSESSIONID=$session; Path=/")
                exchange.responseHeaders.add("Set-Cookie", "jointframe.cluster.sessionid=$session; Path=/")
                """{"success":true,"code":200}"""
            } else {
                """{"code":403,"msg":"认证失败，帐号或密码错误。"}"""
            }
            val bytes = body.toByteArray(Charsets.UTF_8)
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    /** The inverse of encryptPwd: four hex digits a character, XORed with the key. */
    fun decrypt(hex: String): String = hex.chunked(4).mapIndexed { i, h ->
        (h.toInt(16) xor key[i % key.length].code).toChar()
    }.joinToString("")

    override fun close() = server.stop(0)
}
