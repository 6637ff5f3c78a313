// Stand-in for a GF 4.2 environmental platform (amOnline), which can't be had here: an HTTP server on 127.0.0.1 that
// keeps platform accounts with their passwords, answers the login of j_spring_security_check (the password encrypted
// as the app's jquery.encrypt.js does), refuses a wrong password, and hands out session cookies. With a session it
// answers the company's record (psinfo list, base info), its outfalls with their monitoring points, each
// factor's standard value, the outfalls' readings (online-monitor/data/list, and the V0 platform's
// onlineAction!getHistData), the account list and the password
// change; without one it answers the login page, as the platform does. It also stands in for the public
// transfer-rate site (transpublic…/psinfo/psinfo/detail), reckoned from the same readings, and for the incineration
// plants' platform (WasteincinerationAction: furnace temperatures and pollutant history).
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
        server.createContext("/amOnline/app/") { exchange ->
            val session = exchange.requestHeaders.getFirst("Cookie").orEmpty().substringAfter("JSESSIONID=", "").substringBefore(';')
            val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val query = (exchange.requestURI.rawQuery.orEmpty() + "&" + form).split('&').filter { it.contains('=') }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val path = exchange.requestURI.path
            val body = when {
                synchronized(sessions) { sessions[session] } == null -> "<html><body>login</body></html>"
                path.endsWith("requestRoute!list.page") && query["method"] == "common/psinfo/list" ->
                    """{"code":200,"message":null,"data":{"total":1,"rows":[{"id":"${company.id}","name":"${company.name}","districtId":"","address":"${company.address}"}]}}"""
                // an empty psid (the V0 platform's) means the signed-in account's own company
                path.endsWith("psInfo!listPsInfo.page") && query["psid"] in listOf(company.id, "") ->
                    """{"Id":"${company.id}","RegionCode":"371300","OutList":[""" + outfalls.joinToString(",") { o ->
                        """{"Id":"${o.id}","Title":"${o.title}","Type":${o.type},"MpList":[{"Id":"mp-${o.id}","type":"${o.type}","ItemList":[""" +
                            o.factors.joinToString(",") { """{"Title":"${it.name}"}""" } + "]}]}"
                    } + "]}"
                path.endsWith("requestRoute!list.page") && query["method"] == "monitoritem/pollutant/list" -> {
                    val outfall = outfalls.first { "mp-${it.id}" == query["mpId"] }
                    """{"code":200,"message":null,"data":[""" + outfall.factors.joinToString(",") { """{"code":"${it.code}","name":"${it.name}"}""" } + "]}"
                }
                path.endsWith("requestRoute!list.page") && query["method"] == "monitoritem/list" -> {
                    val factor = outfalls.first { "mp-${it.id}" == query["mpId"] }.factors.first { it.code == query["pollutantCode"] }
                    """{"code":200,"message":null,"data":{"current":{"outlutStandard":"${factor.standard}","pollutantCode":"${factor.code}"}}}"""
                }
                path.endsWith("requestRoute!list.page") && query["method"] == "online-monitor/data/list" -> {
                    // the readings of one monitoring point between the two times of dateTime, newest first, one page: as
                    // sent, or each hour's (dateType 1) or day's (dateType 0) average
                    val (begin, end) = query["dateTime"].orEmpty().split(',').let { it.first() to it.last() }
                    val rows = readings[query["id"]].between(begin, end, when (query["dateType"]) { "1" -> 13; "0" -> 10; else -> null })
                    val size = query["pageSize"]?.toIntOrNull() ?: 30
                    val page = rows.drop(((query["pageNum"]?.toIntOrNull() ?: 1) - 1) * size).take(size)
                    """{"code":200,"message":null,"data":{"total":${rows.size},"rows":[""" + page.joinToString(",") { (time, values) ->
                        """{"data_time":"$time"""" + values.entries.joinToString("") { ""","${it.key}":${it.value}""" } + "}"
                    } + "]}}"
                }
                path.endsWith("onlineAction!getHistData.page") -> {
                    // the GF 4.2 (V0) history of one monitoring point: each column as its measured (AvgValue) or, for zs_
                    // columns, converted (ZsValue) value, newest first, one page
                    val rows = readings[query["search_mpId"]].between(query["search_startTime"], query["search_endTime"], null)
                    val size = query["PageSize"]?.toIntOrNull() ?: 30
                    val page = rows.drop(((query["PageNo"]?.toIntOrNull() ?: 1) - 1) * size).take(size)
                    """{"result":"success","total":${rows.size},"rows":[""" + page.joinToString(",") { (time, values) ->
                        """{"dataTime":"$time"""" + values.entries.joinToString("") { (column, value) ->
                            ""","${if (column.startsWith("zs_")) "ZsValue" else "AvgValue"}${column.substringAfterLast('_')}":"$value""""
                        } + "}"
                    } + "]}"
                }
                // the incineration plants' platform (the setting ep.gf.url): a furnace's temperatures (T columns) and its
                // pollutant readings (the other columns: as sent for data type 4, each hour's average for 1)
                path.contains("WasteincinerationAction!get") -> {
                    val furnace = path.endsWith("getInfurnaceHistoryDatas.page")
                    val rows = readings[query["search_mpId"]].between(query["search_startTime"], query["search_endTime"], if (furnace || query["search_dataType"] != "1") null else 13)
                        .map { (time, values) -> time to values.filterKeys { it.startsWith("T") == furnace } }
                    """{"total":${rows.size},"rows":[""" + rows.joinToString(",") { (time, values) ->
                        """{"dataTime":"$time"""" + values.entries.joinToString("") { ""","${it.key}":"${it.value}"""" } + "}"
                    } + "]}"
                }
                // the incineration platform's signed-in company, and the standards of a monitoring point's pollutants
                path.endsWith("requestRoute!list.page") && query["method"] == "common/qyuser" -> """{"code":200,"data":{"psId":"${company.id}"}}"""
                path.endsWith("mitemsAction!list.page") -> """{"rows":[""" + outfalls.first { "mp-${it.id}" == query["mp_id"] }.factors
                    .joinToString(",") { """{"pollutantName":"${it.name}","outlutStandard":"${it.standard}"}""" } + "]}"
                path.endsWith("accountAction!jsonList.page") -> """{"total":${passwords.size},"rows":[""" +
                    passwords.keys.joinToString(",") { """{"id":"u-$it","true_name":"$it","username":"$it"}""" } + "]}"
                path.endsWith("accountAction!editPassword.page") -> {
                    val user = query["userID"].orEmpty().removePrefix("u-")
                    if (passwords[user] != null && passwords[user] == decrypt(query["oldPwd"].orEmpty())) {
                        passwords[user] = decrypt(query["newPwd"].orEmpty())
                        """{"code":"200","msg":"修改密码成功"}"""
                    } else """{"code":"500","msg":"原密码错误"}"""
                }
                path.endsWith("psBaseAction!getPsBaseInfoWithID.page") && query["id"] == company.id ->
                    """{"id":"${company.id}","psBaseInfoEntity.baseEntity.ps_name":"${company.name}","psBaseInfoEntity.baseEntity.address":"${company.address}",""" +
                        """"psBaseInfoEntity.baseEntity.corporation_name":"${company.legalPerson}","psBaseInfoEntity.contactEntity.environment_principal":"${company.contact}",""" +
                        """"psBaseInfoEntity.contactEntity.mobile_phone":"${company.phone}"}"""
                else -> """{"code":404,"message":"not found"}"""
            }
            val bytes = body.toByteArray(Charsets.UTF_8)
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // the public transfer-rate site (the setting ep.transrate.url): for the company, the share of the period's hours
        // (up to now) in which each outfall sent a reading, and the company's share over all its outfalls
        server.createContext("/transpublic") { exchange ->
            val ask = com.google.gson.JsonParser.parseString(exchange.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
            val format = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val start = ask.get("start").asString
            val end = minOf(ask.get("end").asString, format.format(java.util.Date()))
            val expected = maxOf(0L, (format.parse(end).time - format.parse(start).time) / 3_600_000 + 1)
            fun rate(sent: Int, due: Long, newest: String?) = """{"effeRate":"${"%.2f".format(if (due == 0L) 0.0 else sent * 100.0 / due)}",""" +
                """"effeTransRate":"${"%.2f".format(if (due == 0L) 0.0 else sent * 100.0 / due)}","enumber":"$due","mnumber":"$sent",""" +
                """"transRate":"${if (due == 0L) "0" else "%.2f".format(sent * 100.0 / due)}","type":"${ask.get("dateType").asString}","updatedTime":"${newest.orEmpty()}"}"""
            val hours = outfalls.associateWith { o -> readings[o.id].orEmpty().map { it.first }.filter { it in start..end }.sorted() }
            val points = outfalls.joinToString(",") { o ->
                val sent = hours.getValue(o).map { it.take(13) }.distinct().size
                val info = rate(sent, expected, hours.getValue(o).lastOrNull())
                """{"mpId":"mp-${o.id}","mpName":"${o.title}","mpType":"${o.type}","isKao":1,"comple":$info,"realtime":$info}"""
            }
            val sent = hours.values.sumOf { h -> h.map { it.take(13) }.distinct().size }
            val all = rate(sent, expected * outfalls.size, hours.values.flatten().maxOrNull())
            val body = if (ask.get("psId")?.asString != company.id) """{"code":500,"msg":"企业不存在"}"""
            else """{"code":200,"msg":"success","data":{"province":"","city":"","regionName":"","isKao":1,"psName":"${company.name}",""" +
                """"comple":$all,"realtime":$all,"transMpInfoList":[$points]}}"""
            val bytes = body.toByteArray(Charsets.UTF_8)
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    class Company(val id: String, val name: String, val address: String, val legalPerson: String, val contact: String, val phone: String)
    class Factor(val code: String, val name: String, val standard: String)
    class Outfall(val id: String, val title: String, val type: Int, val factors: List<Factor>)

    /** The company whose platform account this is, and its outfalls. */
    var company = Company("ps1", "示例新材料有限公司", "临沂市示例园区8号", "王法人", "李环保", "13900000001")
    var outfalls = listOf(
        Outfall("out1", "1号废气排口", 2, listOf(Factor("a21026", "二氧化硫", "100"), Factor("a21002", "氮氧化物", "150"))),
        Outfall("out2", "污水总排口", 1, listOf(Factor("w01018", "化学需氧量", "60")))
    )

    /** outfall id → readings: time ("yyyy-MM-dd HH:mm:ss") and column (e.g. rtd_value_002) → value */
    val readings = HashMap<String, MutableList<Pair<String, Map<String, Double>>>>()

    /** The inverse of encryptPwd: four hex digits a character, XORed with the key. */
    fun decrypt(hex: String): String = hex.chunked(4).mapIndexed { i, h ->
        (h.toInt(16) xor key[i % key.length].code).toChar()
    }.joinToString("")

    override fun close() = server.stop(0)
}
