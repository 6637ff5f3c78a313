// Stand-in for the app's own backend (ground-service), which can't be had here: a small HTTP server on 127.0.0.1 that
// holds companies, users (MD5 passwords), tokens, memberships, outfalls, platform addresses and configs in memory from
// stubs/backend-seed.json, checks what it is sent, answers from what it holds and keeps what is written.
// Point the app at it with GlobalConsts.serverIp = standIn.url; it also serves the official site's map data
// (ground-oms/official/...) at officialUrl, for the setting ep.official.url, and the relay server's command endpoint
// (servertcp/api/relay/command) there too, for the setting ep.relay.url.
package com.elrovia.ep.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class BackendStandIn(seed: File = File("stubs/backend-seed.json")) : AutoCloseable {
    private val gson = Gson()
    val db: JsonObject = JsonParser.parseString(seed.readText()).asJsonObject
    /** token → user id */
    val tokens = HashMap<String, String>()
    /** every request as "METHOD path", in order */
    val requests = java.util.concurrent.CopyOnWriteArrayList<String>() // read by the tests while the server adds to it
    /** Alipay orders: out_trade_no → {companyId, planId, paid} */
    val orders = HashMap<String, JsonObject>()
    /** what the app sent to devices (texts, volumes) and other records it wrote, as JSON */
    val deviceCommands = ArrayList<JsonObject>()
    /** SMS alarm contacts (name1/phone1 … name3/phone3) and the SMS switch chongfu, by company name */
    val phones = HashMap<String, JsonObject>()
    /** sub-accounts (id, companyId, username, password) by company id */
    val subAccounts = HashMap<String, JsonObject>()
    /** commands the relay server received (sn, relayOrder, open) */
    val relayCommands = ArrayList<JsonObject>()
    /** the copies of outfall data the app keeps here, by "newest/", "hour/" or "day/" and the outfall id */
    val outfallCopies = HashMap<String, String>()
    /** files published for download (the app's installer), by name: served at officialUrl + "files/" + name */
    val files = HashMap<String, String>()
    /** registrations, failure reports, crash logs and uploaded platform accounts that the app posted */
    val registrations = ArrayList<JsonObject>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}/ground-service/"
    val officialUrl: String get() = "http://127.0.0.1:${server.address.port}/"
    private val logins = ArrayList<JsonObject>()

    init {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
    }

    private fun list(name: String): JsonArray = db.getAsJsonArray(name)
    private fun find(name: String, key: String, value: String?): JsonObject? =
        list(name).map { it.asJsonObject }.firstOrNull { it.get(key)?.takeIf { v -> !v.isJsonNull }?.asString == value }

    /** The records of a list whose key holds the value, as a new array. */
    private fun findAll(name: String, key: String, value: String?): JsonArray =
        JsonArray().apply { list(name).filter { it.asJsonObject.get(key)?.takeIf { v -> !v.isJsonNull }?.asString == value }.forEach { add(it) } }

    /** The signed-in user's id for a token, or null. */
    private fun signedIn(token: String?): String? = synchronized(tokens) { tokens[token] }

    private fun unauthorized() = 401 to result(401, "用户认证失败，请重新登录！", null)

    private fun result(code: Int, message: String?, data: Any?): String {
        val o = JsonObject()
        o.addProperty("code", code)
        if (message == null) o.add("message", JsonNull.INSTANCE) else o.addProperty("message", message)
        o.add("data", if (data == null) JsonNull.INSTANCE else if (data is JsonElement) data else gson.toJsonTree(data))
        return o.toString()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/ground-service").trimStart('/')
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val form = exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")
        // form fields are read like query parameters
        val query = (exchange.requestURI.rawQuery.orEmpty() + "&" + (if (form) body else "")).split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val json = if (body.isBlank()) JsonObject() else runCatching { JsonParser.parseString(body).asJsonObject }.getOrElse { JsonObject() }
        val token = exchange.requestHeaders.getFirst("token")
        synchronized(requests) { requests.add("${exchange.requestMethod} $path") }
        val reply = try {
            route(exchange.requestMethod, path, query, json, token, body)
        } catch (e: Exception) {
            404 to result(500, e.message ?: "error", null)
        }
        val bytes = reply.second.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json;charset=UTF-8")
        exchange.sendResponseHeaders(reply.first, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun userData(user: JsonObject): JsonObject {
        val companyId = user.get("companyId").asString
        val newToken = UUID.randomUUID().toString()
        synchronized(tokens) { tokens[newToken] = user.get("id").asString }
        val comUser = user.deepCopy().apply { addProperty("token", newToken); addProperty("rightPass", 1) }
        val data = JsonObject()
        data.add("company", find("companies", "id", companyId))
        data.add("comUser", comUser)
        data.add("comUserList", findAll("platformAccounts", "companyId", companyId))
        data.add("comMember", find("members", "companyId", companyId))
        data.add("appUrlList", list("appUrls"))
        data.add("outfallList", findAll("outfalls", "companyId", companyId))
        data.add("outfallPlatformArray", findAll("outfallPlatforms", "companyId", companyId))
        val outfallIds = list("outfalls").map { it.asJsonObject }.filter { it.get("companyId").asString == companyId }.map { it.get("id").asString }
        data.add("outfallPollutantList", JsonArray().apply { list("outfallPollutants").filter { it.asJsonObject.get("outfallId").asString in outfallIds }.forEach { add(it) } })
        data.add("pollutantList", list("pollutants"))
        data.add("cookieList", JsonArray())
        data.add("platformIpList", list("platformIps"))
        data.add("districtList", list("districts"))
        // a device with the offline alarm switched on that has sent no heartbeat is reported offline
        data.add("offlineDevList", JsonArray().apply { findAll("devices", "comId", companyId).map { it.asJsonObject }
            .filter { it.get("offLineAlarm").asInt == 1 && it.get("devHeart")?.isJsonObject != true }.forEach { add(it) } })
        data.add("sysConfig", db.get("sysConfig"))
        data.add("appConfig", db.get("appConfig"))
        return data
    }

    /** The companies that have a map position, VIP (an active membership) first, then trial. */
    private fun locatedVipAndTrial() = list("companies").map { it.asJsonObject }.filter { it.has("lon") }
        .partition { !membershipOver(it.get("id").asString) }

    private fun membershipOver(companyId: String): Boolean {
        val end = find("members", "companyId", companyId)?.get("memberEnd")?.asString ?: return true
        return java.time.Instant.parse(end).isBefore(java.time.Instant.now())
    }

    private fun route(method: String, path: String, query: Map<String, String>, json: JsonObject, token: String?, body: String): Pair<Int, String> {
        val ok = 200
        return when {
            method == "POST" && path == "auth/v2/anonymous/login" -> {
                val username = json.get("username")?.asString.orEmpty()
                val user = find("users", "username", username)
                when {
                    user == null -> ok to result(200, "帐号不存在！", JsonObject().apply {
                        add("platformIpList", list("platformIps")); add("districtList", list("districts"))
                    })
                    user.get("password").asString != json.get("password")?.asString -> ok to result(200, "密码错误，请重新输入！", null)
                    membershipOver(user.get("companyId").asString) -> ok to result(200, "您的会员已到期，请续费使用！", JsonObject().apply {
                        add("company", find("companies", "id", user.get("companyId").asString)); add("comMember", find("members", "companyId", user.get("companyId").asString))
                    })
                    else -> {
                        val company = find("companies", "id", user.get("companyId").asString)!!
                        synchronized(logins) {
                            logins.add(0, JsonObject().apply {
                                addProperty("id", logins.size + 1); add("companyId", company.get("id")); add("companyName", company.get("name"))
                                add("platform", company.get("platform")); add("username", user.get("username"))
                                addProperty("version", "1.0"); addProperty("terminal", "app"); addProperty("os", "Android")
                                addProperty("createTimeText", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '))
                            })
                        }
                        ok to result(200, null, userData(user))
                    }
                }
            }
            method == "POST" && path == "auth/v2/youke/login" -> ok to result(200, null, userData(find("users", "username", "youke")!!))
            method == "POST" && path == "auth/logout" -> {
                synchronized(tokens) { tokens.remove(token) }
                ok to result(200, null, "ok")
            }
            method == "GET" && path == "v1/outfalls/list/outfall/about" -> {
                val userId = signedIn(token) ?: return unauthorized()
                ok to result(200, null, userData(find("users", "id", userId)!!).apply { remove("comUser"); remove("comUserList") })
            }
            method == "POST" && path == "com/heart/v0/insert" -> {
                val userId = signedIn(token) ?: return unauthorized()
                ok to result(200, null, userData(find("users", "id", userId)!!))
            }
            method == "GET" && path == "ground-oms/official/list/com/coordinate" -> ok to result(200, null, JsonObject().apply {
                val (vip, trial) = locatedVipAndTrial()
                add("vipCom", JsonArray().apply { vip.forEach { add(it) } }); add("trialCom", JsonArray().apply { trial.forEach { add(it) } })
            })
            // the fallback data source (GlobalConsts.fallbackBaseUrl = officialUrl + "ground-oms/"): a company's position by name
            method == "POST" && path == "except/log/v0/anon/insert" -> {
                synchronized(registrations) { registrations.add(json.deepCopy().apply { addProperty("path", path) }) }
                ok to result(200, null, "保存成功")
            }
            method == "GET" && path.startsWith("files/") -> files[path.removePrefix("files/")]?.let { ok to it } ?: (404 to "")
            method == "GET" && path == "ground-oms/official/get/comLonLat" -> ok to result(200, null, JsonObject().apply {
                add("rows", JsonArray().apply { findAll("companies", "name", query["comName"]).filter { it.asJsonObject.has("lon") }.forEach { add(it) } })
            })
            method == "GET" && path == "ground-oms/official/get/comAndLed" -> ok to result(200, null, JsonObject().apply {
                val (vip, trial) = locatedVipAndTrial()
                addProperty("vipCount", vip.size); addProperty("trialCount", trial.size)
            })
            method == "GET" && path == "ground-oms/official/get/comLoginInfo" -> ok to result(200, null, JsonObject().apply {
                val rows = synchronized(logins) { logins.take(query["pageSize"]?.toIntOrNull() ?: 20) }
                addProperty("total", rows.size); add("rows", JsonArray().apply { rows.forEach { add(it) } }); add("dictionaries", JsonNull.INSTANCE)
            })
            method == "POST" && path == "shop-product/all" -> {
                signedIn(token) ?: return unauthorized()
                ok to result(200, null, list("products"))
            }
            method == "POST" && path == "shop-product/rawbyshopid" ->
                ok to result(200, null, findAll("shopImages", "shopId", query["shopId"]))
            method == "GET" && path.startsWith("anon/api/shop-packages/shop/") ->
                ok to result(200, null, findAll("shopPackages", "shopId", path.substringAfterLast('/')))
            method == "GET" && path.startsWith("device/list/") -> {
                signedIn(token) ?: return unauthorized()
                ok to result(200, null, findAll("devices", "comId", path.substringAfterLast('/')))
            }
            method == "GET" && path.startsWith("device/online/") -> ok to result(200, null, JsonObject().apply {
                // a device that has sent a heartbeat counts as online
                val (on, off) = list("devices").map { it.asJsonObject }.filter { it.get("comId").asString == path.substringAfterLast('/') }
                    .partition { it.get("devHeart")?.isJsonObject == true }
                addProperty("onCount", on.size); addProperty("offCount", off.size)
            })
            method == "GET" && path == "v1/leds/app/list/sdk-dictionary" -> ok to result(200, null, db.get("sdkDictionary"))
            method == "POST" && path == "device/down/msg/txt" -> {
                find("devices", "id", json.get("deviceId")?.asString) ?: return ok to result(200, "设备不存在！", null)
                synchronized(deviceCommands) { deviceCommands.add(json) }
                ok to result(200, null, "发送成功")
            }
            // the device answers a version query with its SDK version; both commands are recorded as sent
            method == "GET" && (path.startsWith("device/down/msg/version/") || path.startsWith("device/down/msg/correctTime/")) -> {
                val device = find("devices", "id", path.substringAfterLast('/')) ?: return ok to result(200, "设备不存在！", null)
                val command = path.split('/')[3]
                synchronized(deviceCommands) { deviceCommands.add(JsonObject().apply { add("deviceId", device.get("id")); addProperty("command", command) }) }
                if (command == "version") device.add("devVersionUp", JsonObject().apply {
                    add("sn", device.get("sn")); addProperty("isa", "version"); add("result", device.get("sdkVersion")); addProperty("time", java.time.Instant.now().toString())
                })
                ok to result(200, null, "发送成功")
            }
            method == "GET" && (path.startsWith("device/weather/") || path.startsWith("weather/second/")) -> {
                val device = find("devices", "id", path.substringAfterLast('/')) ?: return ok to result(200, "设备不存在！", null)
                ok to result(200, null, device.get(if (path.startsWith("weather/")) "devWeather2" else "devWeather"))
            }
            method == "POST" && (path == "device/insert/weather" || path == "device/inserttwo/weather") -> {
                val device = find("devices", "id", json.get("devId")?.asString) ?: return ok to result(200, "设备不存在！", null)
                device.add(if (path == "device/inserttwo/weather") "devWeather2" else "devWeather", json)
                ok to result(200, null, null)
            }
            method == "GET" && path.startsWith("dev/text/list/") ->
                ok to result(200, null, find("devices", "id", path.substringAfterLast('/'))?.get("devTextList"))
            method == "POST" && (path == "dev/text/down/msg/txt" || path == "dev/text/delete") -> {
                // a fixed text takes the row of its index, replacing the one there; delete empties that row
                val texts = find("devices", "id", json.get("deviceId")?.asString)?.getAsJsonArray("devTextList") ?: return ok to result(200, "设备不存在！", null)
                texts.removeAll { it.asJsonObject.get("rowNum").asInt == json.get("index").asInt }
                if (path == "dev/text/delete") return ok to result(200, null, "删除成功")
                texts.add(JsonObject().apply {
                    addProperty("id", System.nanoTime()); addProperty("devId", json.get("deviceId").asLong); addProperty("rowNum", json.get("index").asInt)
                    listOf("content", "color", "effect", "speed", "stopTime").forEach { add(it, json.get(it)) }
                })
                synchronized(deviceCommands) { deviceCommands.add(json) }
                ok to result(200, null, "发送成功")
            }
            method == "GET" && path == "dev/text/send" -> {
                val text = find("devices", "id", query["deviceId"])?.getAsJsonArray("devTextList")?.map { it.asJsonObject }
                    ?.firstOrNull { it.get("rowNum").asString == query["index"] } ?: return ok to result(200, "文本不存在！", null)
                synchronized(deviceCommands) { deviceCommands.add(text) }
                ok to result(200, null, "发送成功")
            }
            method == "POST" && path == "device/update/relayConfig" -> {
                val device = find("devices", "id", json.get("devId")?.asString) ?: return ok to result(200, "设备不存在！", null)
                val circuits = json.getAsJsonArray("circuits").map { it.asJsonObject }
                device.getAsJsonObject("devRelay")?.let { relay ->
                    relay.addProperty("relayCode", circuits.joinToString(",") { it.get("factorOrder").asString })
                    (1..6).forEach { order ->
                        val circuit = circuits.firstOrNull { it.get("factorOrder").asInt == order }
                        relay.addProperty("relay${order}Status", circuit?.get("relayStatus")?.asInt ?: 0); relay.addProperty("relay${order}Type", circuit?.get("relayType")?.asInt ?: 0)
                    }
                }
                device.add("devOutfallFactorList", JsonArray().apply {
                    json.getAsJsonArray("circuits").map { it.asJsonObject }.forEach { c ->
                        add(JsonObject().apply {
                            addProperty("id", System.nanoTime()); add("devId", json.get("devId"))
                            listOf("outfallId", "factorId", "factorOrder", "feedTime").forEach { add(it, c.get(it)) }
                        })
                    }
                })
                ok to result(200, null, "保存成功")
            }
            // the relay server (a separate host in the app, reached through the setting ep.relay.url): records commands
            method == "POST" && path == "servertcp/api/relay/command" -> {
                synchronized(relayCommands) { relayCommands.add(json) }
                ok to """{"code":200,"msg":"ok"}"""
            }
            method == "POST" && path == "device/update/offLineAlarm" -> {
                val device = find("devices", "id", json.get("id")?.asString) ?: return ok to result(200, "设备不存在！", null)
                device.add("offLineAlarm", json.get("offLineAlarm"))
                ok to result(200, null, "修改成功")
            }
            method == "POST" && path == "device/update/audio" -> {
                val audio = find("devices", "id", json.get("id")?.asString)?.getAsJsonObject("devAudio") ?: return ok to result(200, "设备不存在！", null)
                val volume = json.get("volume").asInt
                audio.addProperty("volume", volume)
                ok to result(200, null, "修改成功")
            }
            method == "GET" && path == "member-plan/list" -> ok to result(200, null, list("memberPlans"))
            method == "GET" && path.startsWith("com/members/getByComId/") ->
                ok to result(200, null, find("members", "companyId", path.substringAfterLast('/')))
            method == "POST" && path == "com-pay/alipay/orderInfo" -> {
                val plan = find("memberPlans", "id", json.get("memberPlanId")?.asString)
                    ?: return ok to result(200, "会员套餐不存在！", null)
                val outTradeNo = "T" + System.currentTimeMillis() + (orders.size + 1)
                synchronized(orders) {
                    orders[outTradeNo] = JsonObject().apply {
                        add("companyId", json.get("comId")); add("planId", plan.get("id")); addProperty("paid", false)
                        add("subject", plan.get("subject")); add("totalAmount", plan.get("price"))
                        addProperty("createTimeStr", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '))
                    }
                }
                val biz = JsonObject().apply {
                    addProperty("out_trade_no", outTradeNo); add("total_amount", plan.get("price")); add("subject", plan.get("subject"))
                }
                // The order string holds only app_id, method and an unencoded biz_content, with no
                // charset, timestamp, version, sign_type or sign, which Alipay requires in a real
                // app-payment order string.
                ok to result(200, null, "app_id=standin&method=alipay.trade.app.pay&biz_content=" + biz)
            }
            method == "GET" && path.startsWith("com-pay/alipay/trade/state/") -> {
                val outTradeNo = path.substringAfterLast('/')
                val order = synchronized(orders) { orders[outTradeNo] } ?: return ok to result(200, "订单不存在！", null)
                if (!order.get("paid").asBoolean && com.alipay.sdk.app.PayTask.PAID_TRADES.contains(outTradeNo)) {
                    order.addProperty("paid", true)
                    val member = find("members", "companyId", order.get("companyId").asString)!!
                    val months = find("memberPlans", "id", order.get("planId").asString)!!.get("months").asLong
                    val from = maxOf(java.time.Instant.parse(member.get("memberEnd").asString), java.time.Instant.now())
                    val old = member.deepCopy()
                    member.addProperty("memberEnd", from.atZone(java.time.ZoneOffset.UTC).plusMonths(months).toInstant().toString())
                    order.addProperty("payTime", java.time.Instant.now().toString())
                    order.add("comMemberLog", JsonObject().apply {
                        addProperty("id", orders.size); add("companyId", member.get("companyId")); add("companyName", find("companies", "id", member.get("companyId").asString)?.get("name"))
                        add("memberBeginOld", old.get("memberBegin")); add("memberEndOld", old.get("memberEnd")); add("vipOld", old.get("vip"))
                        add("memberBegin", member.get("memberBegin")); add("memberEnd", member.get("memberEnd")); add("vip", member.get("vip"))
                    })
                }
                ok to result(200, null, if (order.get("paid").asBoolean) "TRADE_SUCCESS" else "WAIT_BUYER_PAY")
            }
            method == "GET" && path == "v1/outfalls/update/abbreviation" -> {
                signedIn(token) ?: return unauthorized()
                val outfall = find("outfalls", "id", query["id"]) ?: return ok to result(200, "排放口不存在！", null)
                outfall.addProperty("name", query["abbreviation"])
                ok to result(200, null, "修改成功")
            }
            // the backend's copy of each outfall's newest, hourly and daily data, as the app last sent it
            method == "POST" && path.matches(Regex("outfall/(newest|hour|day)/data/v0/update")) -> {
                val kind = path.split('/')[1]
                val sent = JsonParser.parseString(body.replace("hourTime", "jcsj"))
                val id = (if (sent.isJsonArray) sent.asJsonArray.firstOrNull() else sent)?.asJsonObject?.get("id")?.asString
                val copy = if (kind == "day") sent.asJsonObject.get("data") else sent
                if (kind == "newest") copy.asJsonObject.addProperty("createTime", System.currentTimeMillis())
                synchronized(outfallCopies) { outfallCopies["$kind/$id"] = copy.toString() }
                ok to result(200, null, "保存成功")
            }
            method == "GET" && path.matches(Regex("outfall/(newest|hour|day)/data/v0/get/.+")) ->
                ok to (synchronized(outfallCopies) { outfallCopies[path.split('/')[1] + "/" + path.substringAfterLast('/')] } ?: "无数据")
            method == "POST" && path == "outfall/data/handle/v1" -> {
                // turns a platform's data list into the app's rows: data_time (or jcsj) → jcsj, each value column → its
                // pollutant field; GF and Shijiazhuang send data.rows with xxx_value_<code> columns, Lianyungang
                // result.records with HJ 212-2017 codes, SX 6.0 rows with DateTime and its own factor codes, the
                // incineration platform rows with dataTime
                val outfall = json.getAsJsonObject("outfall")
                val raw = JsonParser.parseString(json.get("dataJsonStr").asString).asJsonObject
                val platformData = raw.getAsJsonObject("data") ?: raw.getAsJsonObject("result") ?: raw
                ok to result(200, null, JsonObject().apply {
                    add("total", platformData.get("total"))
                    add("rows", JsonArray().apply {
                        (platformData.getAsJsonArray("rows") ?: platformData.getAsJsonArray("records")).map { it.asJsonObject }.forEach { row ->
                            add(JsonObject().apply {
                                add("id", outfall.get("id")); add("name", outfall.get("name")); add("type", json.get("dataType"))
                                add("dataSource", json.getAsJsonObject("platformIp").get("platform")); val time = (row.get("data_time") ?: row.get("jcsj") ?: row.get("DateTime") ?: row.get("dataTime"))?.asString
                                // hourly rows as "yyyy-MM-dd HH" and daily as "yyyy-MM-dd", as the app's cache and chart read them
                                addProperty("jcsj", when (json.get("dataType")?.asString) { "hour" -> time?.take(13); "day" -> time?.take(10); else -> time })
                                row.entrySet().forEach { (key, value) ->
                                    FIELDS[if (key.contains("_value_")) key.substringAfterLast('_') else key]?.let { addProperty(it, value.asString) }
                                }
                            })
                        }
                    })
                })
            }
            // a pollutant's warn or standard value (whichever of warnValue, lowWarnValue, standValue, lowStandValue is sent)
            method == "POST" && path == "v1/outfalls/app/update/warn" -> {
                signedIn(token) ?: return unauthorized()
                val limits = list("outfallPollutants").map { it.asJsonObject }.firstOrNull {
                    it.get("outfallId").asString == json.get("outfallId")?.asString && it.get("pollutantId").asString == json.get("pollutantId")?.asString
                } ?: return ok to result(200, "排放口污染物不存在！", null)
                listOf("warnValue", "lowWarnValue", "standValue", "lowStandValue").filter { json.has(it) }.forEach { limits.add(it, json.get(it)) }
                ok to result(200, null, "修改成功")
            }
            // the platforms an outfall is registered on
            method == "GET" && path.startsWith("outfallplatform/selectplatforms/") -> {
                signedIn(token) ?: return unauthorized()
                ok to result(200, null, JsonArray().apply {
                    findAll("outfallPlatforms", "outfallId", path.substringAfterLast('/')).forEachIndexed { index, it ->
                        add(it.deepCopy().asJsonObject.apply { addProperty("id", index + 1); addProperty("createTime", ""); addProperty("updateTime", "") })
                    }
                })
            }
            method == "POST" && path == "v1/outfalls/update/produceState" -> {
                signedIn(token) ?: return unauthorized()
                val outfall = find("outfalls", "id", json.get("id")?.asString) ?: return ok to result(200, "排放口不存在！", null)
                outfall.add("produceState", json.get("produceState"))
                ok to result(200, null, "修改成功")
            }
            method == "GET" && path.startsWith("company/users/get/subAccount/") ->
                ok to result(200, null, synchronized(subAccounts) { subAccounts[path.substringAfterLast('/')] })
            method == "GET" && path.startsWith("company/users/check/account/v2/") -> {
                val name = path.substringAfterLast('/')
                ok to result(200, null, if (find("users", "username", name) != null || synchronized(subAccounts) { subAccounts.values.any { it.get("username").asString == name } }) 1 else 0)
            }
            method == "POST" && (path == "company/users/insert/subAccount" || path == "company/users/update/subAccount/v2") -> {
                signedIn(token) ?: return unauthorized()
                val companyId = json.get("companyId").asString
                synchronized(subAccounts) {
                    subAccounts[companyId] = json.deepCopy().apply { if (get("id").asString.isEmpty()) addProperty("id", UUID.randomUUID().toString()) }
                }
                ok to result(200, null, "ok")
            }
            method == "POST" && path == "company/users/v3/update/platform/pass" -> {
                signedIn(token) ?: return unauthorized()
                val account = list("platformAccounts").map { it.asJsonObject }.firstOrNull {
                    it.get("companyId").asString == json.get("companyId")?.asString && it.get("username").asString == json.get("username")?.asString &&
                        it.get("category").asString == json.get("platform")?.asString
                } ?: return ok to result(200, "平台帐号不存在！", null)
                account.add("password", json.get("password"))
                ok to result(200, null, "ok")
            }
            method == "POST" && (path == "company/users/insert/gf/account" || path == "company/users/insert/sx/account") -> {
                // kept for the staff to process, as the app tells the user
                signedIn(token) ?: return unauthorized()
                synchronized(registrations) { registrations.add(json.deepCopy().apply { addProperty("path", path) }) }
                ok to result(200, null, "ok")
            }
            method == "GET" && path == "anon/phones" -> ok to result(200, null, JsonArray().apply { phones[query["companyName"]]?.let { add(it) } })
            method == "POST" && (path == "anon/phones" || path == "anon/updatePhone") -> {
                val saved = synchronized(phones) { phones.getOrPut(json.get("companyName").asString) { JsonObject().apply { addProperty("chongfu", "2") } } }
                json.entrySet().forEach { (key, value) -> saved.add(key, value) }
                ok to result(200, null, "ok")
            }
            method == "GET" && path.startsWith("app/pass/getByCategory/") ->
                ok to result(200, null, find("appPasses", "category", path.substringAfterLast('/')))
            method == "POST" && path == "com-pay/page" -> {
                // a company's orders, newest first, one page
                val rows = synchronized(orders) { orders.entries.filter { it.value.get("companyId")?.asString == json.get("companyId")?.asString }.reversed() }
                val size = json.get("pageSize")?.asInt ?: 10
                ok to result(200, null, JsonObject().apply {
                    addProperty("total", rows.size)
                    add("rows", JsonArray().apply {
                        rows.drop(((json.get("currentPage")?.asInt ?: 1) - 1) * size).take(size).forEach { (no, order) ->
                            add(JsonObject().apply {
                                addProperty("id", no); add("comId", order.get("companyId")); add("subject", order.get("subject")); addProperty("payType", "支付宝")
                                add("totalAmount", order.get("totalAmount")); add("createTimeStr", order.get("createTimeStr")); addProperty("outTradeNo", no)
                                addProperty("state", if (order.get("paid").asBoolean) 1 else 0); add("payTime", order.get("payTime")); add("comMemberLog", order.get("comMemberLog"))
                            })
                        }
                    })
                })
            }
            method == "GET" && path.startsWith("com-pay/receipt/") -> {
                // the receipt of a paid order as a one-page PDF
                signedIn(token) ?: return unauthorized()
                val no = path.substringAfterLast('/')
                val order = synchronized(orders) { orders[no] }?.takeIf { it.get("paid").asBoolean } ?: return 404 to result(404, "订单未支付！", null)
                // Only a PDF header, one comment line and the end marker, with no objects, pages
                // or cross-reference table as the PDF format requires, so a PDF reader will not
                // show it as a receipt page.
                ok to "%PDF-1.4\n% receipt $no ${order.get("subject").asString} ${order.get("totalAmount").asString}\n%%EOF\n"
            }
            method == "GET" && path == "v1/app-adverts/app/list" -> ok to result(200, null, list("adverts"))
            method == "GET" && path.startsWith("app-urls/app/getByCategory/") ->
                ok to result(200, null, find("appUrls", "category", path.substringAfterLast('/')))
            method == "GET" && path.startsWith("con/hints/app/getByCategory/") ->
                ok to result(200, null, find("hints", "category", path.substringAfterLast('/')))
            method == "GET" && path.startsWith("con/contacts/app/getByCategory/") ->
                ok to result(200, null, find("contacts", "category", path.substringAfterLast('/')))
            method == "GET" && path == "anon/com/sys_config/get_by_key" ->
                ok to result(200, null, db.getAsJsonObject("sysConfig").get(query["key"].orEmpty())?.takeIf { it.isJsonObject })
            method == "POST" && (path == "com/register/v672" || path == "anon/app_ep/update/register") -> {
                synchronized(registrations) { registrations.add(json) }
                if (path == "com/register/v672") {
                    val name = json.getAsJsonObject("comUser")?.get("username")?.asString
                    if (name.isNullOrBlank() || find("users", "username", name) != null) ok to result(200, "帐号已存在！", null)
                    else {
                        val companyId = UUID.randomUUID().toString()
                        list("companies").add(JsonObject().apply {
                            addProperty("id", companyId); add("name", json.get("name")); add("districtId", json.get("districtId"))
                            add("address", json.get("address")); add("platform", json.get("platform")); addProperty("updateKey", "0")
                        })
                        // the platform's outfalls, their platform link and factors (matched by name to the known pollutants)
                        json.getAsJsonArray("outfallList")?.map { it.asJsonObject }?.forEachIndexed { index, outfall ->
                            val outfallId = UUID.randomUUID().toString()
                            val pollutantIds = outfall.getAsJsonArray("outfallFactorList")?.map { it.asJsonObject }.orEmpty().mapIndexed { sort, factor ->
                                val pollutantId = find("pollutants", "name", factor.get("name").asString)?.get("id")?.asString
                                    ?: UUID.randomUUID().toString().also { id ->
                                        list("pollutants").add(JsonObject().apply {
                                            addProperty("id", id); addProperty("code", id); add("name", factor.get("name")); addProperty("cvt", 0); add("type", outfall.get("type"))
                                        })
                                    }
                                list("outfallPollutants").add(JsonObject().apply {
                                    addProperty("outfallId", outfallId); addProperty("pollutantId", pollutantId); addProperty("warn", 1); addProperty("cvt", 0)
                                    addProperty("hengzhiwarn", 0); add("standValue", factor.get("standValue")); addProperty("pollutantSort", sort); addProperty("autoUpdate", 0)
                                })
                                pollutantId
                            }
                            list("outfalls").add(JsonObject().apply {
                                addProperty("id", outfallId); addProperty("companyId", companyId); add("name", outfall.get("name")); addProperty("subid", "${index + 1}")
                                add("type", outfall.get("type")); add("districtId", json.get("districtId")); addProperty("pollutantCodes", pollutantIds.joinToString(","))
                                addProperty("sort", index); addProperty("produceState", 1)
                            })
                            val link = outfall.getAsJsonObject("outfallPlatform")
                            list("outfallPlatforms").add(JsonObject().apply {
                                addProperty("id", UUID.randomUUID().toString()); addProperty("outfallId", outfallId); addProperty("companyId", companyId); add("platform", json.get("platform"))
                                add("platformComId", link.get("platformComId")); add("platformOutfallId", link.get("platformOutfallId"))
                            })
                        }
                        list("users").add(JsonObject().apply {
                            addProperty("id", UUID.randomUUID().toString()); addProperty("companyId", companyId)
                            add("districtId", json.get("districtId")); add("category", json.get("platform"))
                            addProperty("username", name); addProperty("password", md5(json.getAsJsonObject("comUser").get("password").asString))
                            addProperty("remark", "")
                        })
                        list("members").add(JsonObject().apply {
                            addProperty("id", UUID.randomUUID().toString()); addProperty("companyId", companyId)
                            addProperty("memberBegin", java.time.Instant.now().toString())
                            addProperty("memberEnd", java.time.Instant.now().plusSeconds(30L * 86400).toString()); addProperty("vip", 0)
                        })
                        ok to result(200, null, "注册成功")
                    }
                } else ok to result(200, null, "ok")
            }
            else -> 404 to result(404, "未知接口：$method $path", null)
        }
    }

    override fun close() = server.stop(0)

    /** The MD5 that the app's login sends for a password; the backend keeps passwords so. */
    private fun md5(password: String) = java.security.MessageDigest.getInstance("MD5").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    private companion object {
        /** platform factor code → the row field the app reads */
        val FIELDS = mapOf("001" to "yc", "002" to "eyhl", "003" to "dyhw", "011" to "hxxyl", "060" to "ad", "B01" to "ll", "B02" to "ll",
            "a34013" to "yc", "a21026" to "eyhl", "a21002" to "dyhw", "w01018" to "hxxyl", "w21003" to "ad",
            "207" to "yc", "201" to "eyhl", "203" to "dyhw", "316" to "hxxyl", "311" to "ad")
    }
}
