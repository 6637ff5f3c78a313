/*
 * Holds six nullable string values from the constructor plus districtId, lat and lon, which start
 * null and are set later.
 */
package com.elrovia.ep.app.ui.home

class ShuJu(
    var so2: String?,
    var no2: String?,
    var aqi: String?,
    var pm2_5: String?,
    var pm10: String?,
    var hbz: String?
) {
    var districtId: String? = null
    var lat: String? = null
    var lon: String? = null

    /**
     * Output leaves out districtId, lat and lon.
     */
    override fun toString(): String {
        return "ShuJu{" +
                "so2='" + so2 + '\'' +
                ", no2='" + no2 + '\'' +
                ", aqi='" + aqi + '\'' +
                ", pm2_5='" + pm2_5 + '\'' +
                ", pm10='" + pm10 + '\'' +
                ", hbz='" + hbz + '\'' +
                '}'
    }
}
