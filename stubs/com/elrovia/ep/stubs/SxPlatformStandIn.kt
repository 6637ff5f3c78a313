// Stand-in for an SX 6.0 environmental platform (sx60, sx60_v1..v3), which can't be had here: an HTTP server on
// 127.0.0.1 that keeps platform accounts with their passwords and answers the login handler (Login.ashx) with the
// platform's plain-text codes: 0 with a session cookie, -1 for an unknown account, -2 for a wrong password; its
// pages (Web6/...) answer with the login page when the session is unknown. With a session it answers each station's
// history report (HistoryReport.ashx: QueryHistoryReport, and ExportExcel as a spreadsheet) from the readings it keeps.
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
        server.createContext("/") { exchange ->
            // a station's (subid) history between start and end in the asked factor codes, newest first: as a page of
            // JSON (Method=QueryHistoryReport) or as a spreadsheet (Method=ExportExcel, tab-separated); the login page
            // without a live session
            val session = exchange.requestHeaders.getFirst("Cookie").orEmpty().substringAfter("ASP.NET_SessionId=", "").substringBefore(';')
            val form = (exchange.requestURI.rawQuery.orEmpty() + "&" + exchange.requestBody.readBytes().toString(Charsets.UTF_8)).split('&')
                .filter { it.contains('=') }.associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val codes = (form["codes"] ?: form["chkcodes"]).orEmpty().split(',')
            // index 0: the readings as sent; 1 and 2: each hour's or day's average, stamped with its start
            val width = mapOf("1" to 13, "2" to 10)[form["index"]]
            val rows = readings[form["subid"]].between(form["start"], form["end"], width)
            val body = when {
                synchronized(sessions) { sessions[session] } == null -> "<html><body><form action=\"Login.aspx\">Login</form></body></html>"
                form["Method"] == "QueryHistoryReport" -> {
                    val size = form["rows"]?.toIntOrNull() ?: 20
                    val page = rows.drop(((form["page"]?.toIntOrNull() ?: 1) - 1) * size).take(size)
                    """{"total":${rows.size},"rows":[""" + page.joinToString(",") { (time, values) ->
                        """{"DateTime":"$time"""" + values.filterKeys { it in codes }.entries.joinToString("") { ""","${it.key}":"${it.value}"""" } + "}"
                    } + "]}"
                }
                // the password change: 0 done, -1 a wrong old password, -2 a new one without upper and lower case letters,
                // a digit and a special character, or shorter than 8
                form["Method"] == "ChangePwd" -> {
                    val user = synchronized(sessions) { sessions[session] }!!
                    val new = form["newpwd"].orEmpty()
                    when {
                        passwords[user] != form["oldpwd"] -> "-1"
                        new.length < 8 || listOf(Char::isUpperCase, Char::isLowerCase, Char::isDigit).any { test -> new.none(test) } ||
                            new.none { it in "_~!@#$%^&*." } -> "-2"
                        else -> "0".also { passwords[user] = new }
                    }
                }
                // registration: the enterprise tree (the enterprise, then its stations), a station, its standards, the company
                form["Method"] == "GetTree" -> if (form["id"] == null) """[{"id":"ent-1","pId":"0","isParent":true}]"""
                    else stations.joinToString(",", "[", "]") { """{"id":"${it.id}","pId":"ent-1","isParent":false}""" }
                form["Method"] == "GetSubstationInfo" -> stations.first { it.id == form["id"] }.let { """{"subId":"${it.id}","subName":"${it.name}","subTypeForStand":"${it.type}"}""" }
                form["Method"] == "GetStandList" -> stations.first { it.id == form["subId"] }.standards.entries
                    .joinToString(",", "[", "]") { """{"itemName":"${it.key}","stdValue":"${it.value}"}""" }
                form["Method"] == "LoadDetail" -> """{"SubStation":[{""" + company.entries.joinToString(",") { """"${it.key}":"${it.value}"""" } + "}]}"
                form["Method"] == "ExportExcel" -> (listOf("监测时间\t" + codes.joinToString("\t")) +
                    rows.map { (time, values) -> time + codes.joinToString("") { "\t" + (values[it]?.toString() ?: "") } }).joinToString("\n")
                else -> """{"total":0,"rows":[]}"""
            }
            if (form["Method"] == "ExportExcel") exchange.responseHeaders.add("Content-Type", "application/vnd.ms-excel")
            val bytes = body.toByteArray(Charsets.UTF_8)
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    class Station(val id: String, val name: String, val type: String, val standards: Map<String, String>)

    /** the enterprise's record (InfoView) and its stations with their standard values (StandService) */
    var company = mapOf("C0070_ENTERPRISE_NAME1" to "示例煤化有限公司", "C0070_ADDRESS" to "太原市示例路6号", "C0070_CORPORATION_DEPUTY" to "孙法人",
        "C0070_LINKMAN" to "周环保", "C0070_MOBILE" to "13900000006")
    var stations = listOf(Station("sub7", "1号锅炉排口", "6", mapOf("二氧化硫" to "35", "氮氧化物" to "50")), Station("sub8", "废水总排口", "51", mapOf("化学需氧量" to "50")))

    /** station (subid) → readings: time ("yyyy-MM-dd HH:mm:ss") and factor code (e.g. "201") → value */
    val readings = HashMap<String, MutableList<Pair<String, Map<String, Double>>>>()

    override fun close() = server.stop(0)
}
