/*
 * Fetches air-quality readings for the company from CompanyUtils.get() and returns them in a
 * ShuJu. max() first asks the fallback base URL for the company's longitude, latitude and
 * districtId. The districtId then picks one of four upstream services, each with its own JSON
 * shape, and its values are copied into the same ShuJu. Two of the branches choose a monitoring
 * station by matching the company address against station names, using getCommonSubstringLength to
 * rank near matches. main() reruns max() every ten minutes on a single scheduler thread.
 */
package unnamed

import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.ui.home.ShuJu
import com.elrovia.ep.app.util.CompanyUtils
import AlmeRo.SetGet.LogUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * All behaviour lives in the companion object; an instance holds only staticAppInfo, whose type
 * Nothing? means it can only ever hold null.
 */
class ActiveOne {

    var staticAppInfo: Nothing? = null

    companion object {
        val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

        /**
         * The work runs inside withContext(Dispatchers.IO), so the blocking HTTP reads stay off
         * the caller's thread, and the block's last expression, the ShuJu, is the result. Failures
         * inside the try are caught and printed, so the caller gets a partly filled ShuJu rather
         * than an exception.
         */
        @Throws(ClassNotFoundException::class, NoSuchMethodException::class, IOException::class)
        suspend fun max(): ShuJu {
            // 执行 IO 操作
            return withContext(Dispatchers.IO) {
                var SO2: String? = null
                var NO2: String? = null
                var AQI: String? = null
                var PM2_5: String? = null
                var PM10: String? = null
                var HBZ: String? = null
                // 无法连接到网络就显示‘-’
                var data = "-";
                var shuJu = ShuJu(data, data, data, data, data, data)
                val executorService = Executors.newSingleThreadScheduledExecutor()
                // The air-quality hosts; the setting ep.air.url (a system property) points all four at one host.
                val air = System.getProperty("ep.air.url")
                // If CompanyUtils.get() or its name is null, calling toString() on that null gives
                // the text "null", and that text is what gets sent as comName.
                val name = CompanyUtils.get()?.name
                val getLevelUrl = GlobalConsts.fallbackBaseUrl + "official/get/comLonLat?comName="
                // UTF-8 URL encoding keeps non-ASCII company names intact in the query; a space,
                // for example, becomes '+'.
                val url = getLevelUrl + URLEncoder.encode(name.toString(), "UTF-8")
                try {
                    val conn = URL(url).openConnection() as HttpURLConnection
                    conn.requestMethod = "GET"
                    // Any status other than 200 skips every lookup, and the method returns the
                    // ShuJu as first built.
                    if (conn.responseCode == 200) {
                        val inputStream = conn.inputStream
                        // readLine drops line terminators, so the body is rejoined without
                        // newlines before parsing, which JSON parsing tolerates.
                        val reader = BufferedReader(InputStreamReader(inputStream))
                        val buffer = StringBuffer()
                        var line: String?
                        while (reader.readLine().also { line = it } != null) {
                            buffer.append(line)
                        }
                        reader.close()
                        val response = JSONObject(buffer.toString())
                        // This data shadows the outer '-' string for the rest of the block.
                        val data = response.getJSONObject("data")
                        val rows = data.getJSONArray("rows")
                        // Only the first row is used; an empty rows array makes getJSONObject(0)
                        // throw, which the catch at the end absorbs, leaving every field at its
                        // starting value.
                        val row = rows.getJSONObject(0)
                        // Doubles become text through toString, so a longitude of 117 is stored as
                        // "117.0"; these strings are pasted into the first branch's query.
                        shuJu.lon = row.getDouble("lon").toString()
                        shuJu.lat = row.getDouble("lat").toString()
                        shuJu.districtId = row.getString("districtId")

                        // The districtId string alone chooses the data source; the else branch
                        // also uses it to build the citycode it looks for.
                        when (shuJu.districtId) {
                            "3713" -> {
                                // 按经纬度查询城市小时数据
                                val playUrl = (air ?: "http://203.0.113.1:8001/") + "AppServer/api/CityData/GetAllCityHourData?Type=2&Longitude=" + shuJu.lon + "&Latitude=" + shuJu.lat + "&StationTypeID=4"
                                val cityDate = LogUtils.getWebPage(playUrl)
                                val jsonArray1 = JSONArray(cityDate)
                                if (jsonArray1.length() > 0) {
                                    val length = jsonArray1.length()
                                    for (j in 0 until length) {
                                        val jsonObject = jsonArray1.getJSONObject(0)
                                        SO2 = jsonObject.getString("SO2")
                                        NO2 = jsonObject.getString("NO2")
                                        AQI = jsonObject.getString("AQI")
                                        PM2_5 = jsonObject.getString("PM2_5")
                                        PM10 = jsonObject.getString("PM10")
                                        // In this branch hbz gets the CityName field; the other
                                        // branches fill it with a station name, a monitoring-point
                                        // name or a city name.
                                        HBZ = jsonObject.getString("CityName")
                                        shuJu.so2 = SO2
                                        shuJu.no2 = NO2
                                        shuJu.aqi = AQI
                                        shuJu.pm2_5 = PM2_5
                                        shuJu.pm10 = PM10
                                        shuJu.hbz = HBZ
                                    }
                                }
                            }

                            "3705"-> {
                                // 按公司地址匹配最接近的站点
                                val url = URL((air ?: "http://203.0.113.2:8081/") + "air_Service/air/data2/list_station_byuser?user=&type=1&dataType=1&areaCode=370500")
                                // readText downloads the whole body as one UTF-8 string and blocks
                                // until it is done; network errors reach the outer catch.
                                val scanner = url.readText(charset = Charsets.UTF_8)
                                val address = CompanyUtils.get()?.address
                                val resArray = JSONArray(scanner)
                                // The index starts at 0, so if the address is null or shares no
                                // character with any name, the first station in the list is used.
                                var targetStationIndex = 0
                                val stationNames: MutableList<String> = mutableListOf()
                                var maxLength = 0
                                // A station whose name appears inside the address wins at once
                                // through break. Otherwise the station with the longest common
                                // substring wins, and because the test is strict >, earlier
                                // stations win ties. With address "North Park Road 5", "Parkside"
                                // (common "Park", 4) beats "Lake" (1), but a later station named
                                // "Road" would win outright.
                                for (i in 0 until resArray.length()) {
                                    val stationName = resArray.getJSONObject(i).getString("name")
                                    stationNames.add(stationName)
                                    val addressContainsStation = address?.contains(stationName) ?: false
                                    if (addressContainsStation) {
                                        targetStationIndex = i
                                        val maxLengthStation = stationName.length
                                        maxLength = maxOf(maxLength, maxLengthStation)
                                        break
                                    } else {
                                        val length = getCommonSubstringLength(address, stationName)
                                        if (length > maxLength) {
                                            maxLength = length
                                            targetStationIndex = i
                                        }
                                    }
                                }
                                if (targetStationIndex != -1) {
                                    val targetStation = if (targetStationIndex != -1) {
                                        resArray.getJSONObject(targetStationIndex)
                                    } else {
                                        null
                                    }

                                    val station = JSONObject(resArray.getJSONObject(targetStationIndex).toString())
                                    val aqi = station.getString("aqi")
                                    val name = station.getString("name")
                                    val signalList = station.getJSONArray("signalList")
                                    val signalNum = signalList.length()
                                    // Each signal's name decides which reading it sets; if two
                                    // signals share a name, the later one overwrites the earlier.
                                    for (k in 0 until signalNum) {
                                        val signal = signalList.getJSONObject(k)
                                        val n = signal.getString("name")
                                        var no2 = signal.getString("value")
                                        var unit = signal.getString("unit")
                                        if (n == "二氧化氮") {
                                            // Keeps only the digits before the first '.', so
                                            // "23.6" becomes "23"; a value with no '.' passes
                                            // through whole.
                                            NO2 = no2.substringBefore(".")
                                        }
                                        if (n == "二氧化硫") {
                                            SO2 = no2.substringBefore(".")
                                        }
                                        if (n == "PM2.5") {
                                            PM2_5 = no2.substringBefore(".")
                                        }
                                        if (n == "PM10") {
                                            PM10 = no2.substringBefore(".")
                                        }
                                    }
                                    // A pollutant missing from signalList leaves its variable
                                    // null, and that null is written into ShuJu; aqi is copied
                                    // whole, without the truncation applied to the signals.
                                    shuJu.so2 = SO2
                                    shuJu.no2 = NO2
                                    shuJu.aqi = aqi.toString()
                                    shuJu.pm2_5 = PM2_5
                                    shuJu.pm10 = PM10
                                    shuJu.hbz = name
                                }

                            }
                            "3701" -> {
                                // 按公司地址匹配最接近的监测点
                                val address = CompanyUtils.get()?.address
                                val url =
                                    (air ?: "http://203.0.113.3:10020/") + "AirService/GetAirQualityByArea_new?stcode=0"
                                val cityDate = LogUtils.getWebPage(url)
                                val jsonArray = JSONArray(cityDate)
                                // An empty array skips the selection, so the readings stay at
                                // their starting values.
                                if (jsonArray.length() > 0) {
                                    var dataIndex = 0
                                    var maxLength = 0
                                    val length1 = jsonArray.length()
                                    // This uses the same ranking as the station branch, applied to
                                    // pName: containment in the address wins immediately,
                                    // otherwise the longest common substring wins, and ties go to
                                    // the earlier entry.
                                    for (i in 0 until length1) {
                                        val dataArray = jsonArray.getJSONObject(i)
                                        val pName = dataArray.getString("pName")
                                        if (address?.contains(pName) == true) {
                                            dataIndex = i
                                            val pNameLength = pName.length
                                            maxLength = Math.max(maxLength, pNameLength)
                                            break
                                        } else {
                                            val length = getCommonSubstringLength(address, pName)
                                            if (length > maxLength) {
                                                maxLength = length
                                                dataIndex = i
                                            }
                                        }
                                    }
                                    val dataArray = jsonArray.getJSONObject(dataIndex)
                                    // These vals shadow the outer variables, and the values are
                                    // copied whole, keeping any decimal part, unlike the other
                                    // station branch and the else branch.
                                    val SO2 = dataArray.getString("SO2value")
                                    val NO2 = dataArray.getString("NO2value")
                                    val AQI = dataArray.getString("MAXAQI")
                                    val PM2_5 = dataArray.getString("PM2_5value")
                                    val PM10 = dataArray.getString("PM10value")
                                    val pName = dataArray.getString("pName")
                                    shuJu.so2 = SO2
                                    shuJu.no2 = NO2
                                    shuJu.aqi = AQI ?: "0"
                                    shuJu.pm2_5 = PM2_5
                                    shuJu.pm10 = PM10
                                    shuJu.hbz = pName
                                }
                            }
                            else -> {
                                // 按城市编码匹配城市数据（上一小时的观测）
                                val url1 = (air ?: "http://203.0.113.4:9018/") + "clear/getobsStaData?time=" + SimpleDateFormat("yyyyMMddHH0000").format(Date(System.currentTimeMillis() - 3600000)) + "&type=0";
                                val webContent = LogUtils.getWebContent(url1)
                                val jsonObject = JSONObject(webContent)
                                var dataJsonArray = jsonObject.getJSONArray("data");
                                val length1 = dataJsonArray.length()
                                for (i in 0 until length1) {
                                    val obj = dataJsonArray.getJSONObject(i);
                                    val city = obj.getString("citycode")
                                    // A districtId of "4102" matches citycode "410200". Only the
                                    // first match is used because of break, and if nothing matches
                                    // the readings stay at their starting values.
                                    if (city == shuJu.districtId + "00") {
                                        SO2 = obj.getString("so2")
                                        // split(".")[0] keeps the text before the first dot, so
                                        // "35.7" becomes "35"; aqi is stored unsplit.
                                        shuJu.so2 = SO2.split(".")[0]
                                        NO2 = obj.getString("no2")
                                        shuJu.no2 = NO2.split(".")[0]
                                        AQI = obj.getString("aqi")?.toString() ?: "0"
                                        shuJu.aqi = AQI
                                        PM2_5 = obj.getString("pm25")
                                        shuJu.pm2_5 = PM2_5.split(".")[0]
                                        PM10 = obj.getString("pm10")
                                        shuJu.pm10 = PM10.split(".")[0]
                                        HBZ = obj.getString("cityname")
                                        shuJu.hbz = HBZ
                                        break
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Catching Throwable covers both I/O and JSON errors. Only the message is
                    // printed, and the ShuJu keeps whatever was set before the failure; for
                    // example, lon and lat survive a failed second request.
                    println("发生异常：" + e.message)
                }
                shuJu
            }
        }

        /**
         * This is a brute-force longest-common-substring search. For every pair of start positions
         * it extends the match while characters agree and keeps the longest run, so "abcd" against
         * "xbcy" gives 2. A null or empty input gives 0, and the time grows with the product of
         * the two lengths times the match length.
         */
        fun getCommonSubstringLength(str1: String?, str2: String?): Int {
            if (str1 == null || str2 == null) {
                return 0
            }
            var maxLength = 0
            for (i in str1.indices) {
                for (j in str2.indices) {
                    var length = 0
                    var p = i
                    var q = j
                    while (p < str1.length && q < str2.length && str1[p] == str2[q]) {
                        length++
                        p++
                        q++
                    }
                    maxLength = Math.max(maxLength, length)
                }
            }
            return maxLength
        }

        @JvmStatic
        fun main(args: Array<String>) {
            // This local executor is separate from the companion's scheduler. Its default threads
            // are non-daemon, so the JVM keeps running after main returns.
            val scheduler = Executors.newSingleThreadScheduledExecutor()
            // The first run starts immediately and later runs start every ten minutes; runBlocking
            // bridges into the suspend function, and the returned ShuJu is discarded.
            scheduler.scheduleAtFixedRate({
                try {
                    runBlocking {
                        max()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 0, 10, TimeUnit.MINUTES)
            }
        }
    }
