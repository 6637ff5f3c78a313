// Stand-in for the Shijiazhuang pollution-source platform (sjzwry), which can't be had here: an HTTP server on 127.0.0.1
// that keeps platform accounts with their passwords, hands out a token for a right password (api/login) and answers
// the history of a station (api/data/history, by its MN) to a known token: the minute readings it keeps (cn 2051) or
// each hour's (2061) or day's (2031) averages, newest first, one page; an unknown token gets 401.
package com.elrovia.ep.stubs

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class SjzPlatformStandIn(vararg accounts: Pair<String, String>) : AutoCloseable {
    /** username → current password */
    val passwords = HashMap(accounts.toMap())
    /** token → username */
    val tokens = HashMap<String, String>()
    /** station MN → readings: time ("yyyy-MM-dd HH:mm:ss") and factor code (e.g. "002") → value */
    val readings = HashMap<String, MutableList<Pair<String, Map<String, Double>>>>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/api/login") { exchange ->
            val ask = JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
            val user = ask.get("username")?.asString.orEmpty()
            reply(exchange, 200, if (passwords[user] != null && passwords[user] == ask.get("password")?.asString) {
                val token = UUID.randomUUID().toString()
                synchronized(tokens) { tokens[token] = user }
                """{"code":200,"msg":null,"data":{"token":"$token"}}"""
            } else """{"code":401,"msg":"用户名或密码错误","data":null}""")
        }
        server.createContext("/api/data/history") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            if (synchronized(tokens) { tokens[exchange.requestHeaders.getFirst("Authorization")] } == null) {
                return@createContext reply(exchange, 401, """{"code":401,"msg":"token无效"}""")
            }
            val width = mapOf("2061" to 13, "2031" to 10)[query["cn"]]
            val rows = readings[query["mn"]].between(query["beginTime"], query["endTime"], width)
            val size = query["pageSize"]?.toIntOrNull() ?: 20
            val page = rows.drop(((query["pageNo"]?.toIntOrNull() ?: 1) - 1) * size).take(size)
            val kind = if (width == null) "rtd" else "avg"
            reply(exchange, 200, """{"code":200,"msg":null,"data":{"total":${rows.size},"rows":[""" + page.joinToString(",") { (time, values) ->
                """{"data_time":"$time"""" + values.entries.joinToString("") { ""","${kind}_value_${it.key}":${it.value}""" } + "}"
            } + "]}}")
        }
        server.start()
    }

    private fun reply(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
