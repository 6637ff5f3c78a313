// Stand-in for the Lianyungang environmental platform (lyg), which can't be had here: an HTTP server on 127.0.0.1 (its
// login at the address the backend hands out, its data site at the setting ep.lyg.url) that keeps platform accounts
// with their passwords, hands out a token for a right password (sys/login) and answers a known token (X-Access-Token)
// from what it keeps: the company (biz/base/list), its monitoring points (biz/monitor/list) and a point's readings
// (data/detectData/list: as sent, or each hour's or day's averages; exportXls as a tab-separated sheet). An unknown
// token gets a 500 with "Token失效，请重新登录", as the platform answers.
package com.elrovia.ep.stubs

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class LygPlatformStandIn(vararg accounts: Pair<String, String>) : AutoCloseable {
    class Point(val xh: String, val name: String, val type: String, val factorNames: String)

    /** username → current password */
    val passwords = HashMap(accounts.toMap())
    /** token → username */
    val tokens = HashMap<String, String>()
    /** the company: its platform id, name, address, legal person, contact and the contact's phone */
    var company = mapOf("xh" to "lyg-c1", "wrymc" to "示例化工有限公司", "dwdz" to "连云港市示例园区3号", "frdb" to "赵法人",
        "hblxr" to "钱环保", "hbrlxdh" to "13900000003", "lxdh" to "0518-0000000")
    /** the company's monitoring points */
    var points = listOf(Point("lyg-p1", "1号废气排口", "FQ", "烟尘,二氧化硫,氮氧化物"), Point("lyg-p2", "废水总排口", "FS", "化学需氧量,氨氮"))
    /** point (xh) → readings: time ("yyyy-MM-dd HH:mm:ss") and factor code (e.g. "a21026") → value */
    val readings = HashMap<String, MutableList<Pair<String, Map<String, Double>>>>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/sys/login") { exchange ->
            val ask = JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
            val user = ask.get("username")?.asString.orEmpty()
            reply(exchange, 200, if (passwords[user] != null && passwords[user] == ask.get("password")?.asString) {
                val token = UUID.randomUUID().toString()
                synchronized(tokens) { tokens[token] = user }
                """{"success":true,"code":200,"message":"登录成功","result":{"token":"$token"}}"""
            } else """{"success":false,"code":500,"message":"用户名或密码错误","result":null}""")
        }
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            if (synchronized(tokens) { tokens[exchange.requestHeaders.getFirst("X-Access-Token")] } == null) {
                return@createContext reply(exchange, 500, """{"success":false,"code":500,"message":"Token失效，请重新登录"}""")
            }
            val path = exchange.requestURI.path
            val records = when {
                path.endsWith("/biz/base/list") -> listOf("{" + company.entries.joinToString(",") { """"${it.key}":"${it.value}"""" } + "}")
                path.endsWith("/biz/monitor/list") -> points.map { """{"xh":"${it.xh}","jcdmc":"${it.name}","zdlx":"${it.type}","factorNames":"${it.factorNames}"}""" }
                path.endsWith("/data/detectData/list") || path.endsWith("/data/detectData/exportXls") -> {
                    // sjlx 0: the readings as sent; 1 and 2: each hour's or day's average, stamped with its start
                    val width = mapOf("1" to 13, "2" to 10)[query["sjlx"]]
                    val codes = query["field"].orEmpty().split(',').toSet()
                    val rows = readings[query["jcdbh"]].between(query["dateFromString"], query["dateToString"], width)
                        .map { (time, values) -> time to values.filterKeys { it in codes } }
                    if (path.endsWith("exportXls")) {
                        val columns = rows.flatMap { it.second.keys }.distinct()
                        return@createContext reply(exchange, 200, (listOf("监测时间\t" + columns.joinToString("\t")) +
                            rows.map { (time, values) -> time + columns.joinToString("") { "\t" + (values[it]?.toString() ?: "") } }).joinToString("\n"))
                    }
                    rows.map { (time, values) -> """{"jcsj":"$time"""" + values.entries.joinToString("") { ""","${it.key}":${it.value}""" } + "}" }
                }
                else -> return@createContext reply(exchange, 404, """{"success":false,"code":404,"message":"not found"}""")
            }
            val size = query["pageSize"]?.toIntOrNull() ?: 10
            val page = records.drop(((query["pageNo"]?.toIntOrNull() ?: 1) - 1) * size).take(size)
            reply(exchange, 200, """{"success":true,"code":200,"message":"","result":{"total":${records.size},"records":[${page.joinToString(",")}]}}""")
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
