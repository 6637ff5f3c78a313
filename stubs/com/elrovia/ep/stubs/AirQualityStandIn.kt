// Stand-in for the four air-quality services that the home tab's 空气质量 sub-tab reads, which can't be had here: an
// HTTP server on 127.0.0.1 (the setting ep.air.url points the app's four hosts at it) that keeps monitoring stations
// with their latest readings and answers each service's query from them: the city hour data nearest a position
// (AppServer), an area's stations (air_Service), the monitoring points (AirService) and the cities' readings (clear),
// these only for an hour of the last three, as it keeps no older readings.
package com.elrovia.ep.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class AirQualityStandIn(vararg stations: Station) : AutoCloseable {
    class Station(val name: String, val cityCode: String, val lon: Double, val lat: Double,
                  val aqi: Int, val so2: Double, val no2: Double, val pm25: Double, val pm10: Double)

    val stations = stations.toMutableList()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
                .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val path = exchange.requestURI.path
            val body = when {
                path.endsWith("/GetAllCityHourData") -> {
                    val lon = query["Longitude"]?.toDoubleOrNull() ?: 0.0
                    val lat = query["Latitude"]?.toDoubleOrNull() ?: 0.0
                    stations.sortedBy { (it.lon - lon) * (it.lon - lon) + (it.lat - lat) * (it.lat - lat) }.joinToString(",", "[", "]") {
                        """{"CityName":"${it.name}","AQI":"${it.aqi}","SO2":"${it.so2}","NO2":"${it.no2}","PM2_5":"${it.pm25}","PM10":"${it.pm10}"}"""
                    }
                }
                path.endsWith("/list_station_byuser") -> stations.filter { it.cityCode == query["areaCode"] }.joinToString(",", "[", "]") { s ->
                    """{"name":"${s.name}","aqi":${s.aqi},"signalList":[""" + listOf("二氧化硫" to s.so2, "二氧化氮" to s.no2, "PM2.5" to s.pm25, "PM10" to s.pm10)
                        .joinToString(",") { """{"name":"${it.first}","value":"${it.second}","unit":"μg/m³"}""" } + "]}"
                }
                path.endsWith("/GetAirQualityByArea_new") -> stations.joinToString(",", "[", "]") {
                    """{"pName":"${it.name}","MAXAQI":"${it.aqi}","SO2value":"${it.so2}","NO2value":"${it.no2}","PM2_5value":"${it.pm25}","PM10value":"${it.pm10}"}"""
                }
                path.endsWith("/getobsStaData") -> stations.distinctBy { it.cityCode }.takeIf {
                    java.time.LocalDateTime.parse(query["time"].orEmpty(), java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                        .isAfter(java.time.LocalDateTime.now().minusHours(3))
                }.orEmpty().joinToString(",", """{"data":[""", "]}") {
                    """{"citycode":"${it.cityCode}","cityname":"${it.name}","aqi":"${it.aqi}","so2":"${it.so2}","no2":"${it.no2}","pm25":"${it.pm25}","pm10":"${it.pm10}"}"""
                }
                else -> null
            }
            val bytes = (body ?: "not found").toByteArray(Charsets.UTF_8)
            exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
