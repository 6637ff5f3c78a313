/*
 * Holds one set of readings as eight nullable strings added to OutfallNewestData, all null until
 * assigned; toString prints only these eight, without inherited fields.
 */
package com.elrovia.ep.app.pojo.outfalldata

/*
    单个数据的实体类：粉尘
* */
class CjNewesData : OutfallNewestData() {
    var pm25: String? = null
    var pm10: String? = null
    var la: String? = null
    var fs: String? = null
    var fx: String? = null
    var tsp: String? = null
    var qy: String? = null
    var sd: String? = null


    override fun toString(): String {
        return "CjNewesData(pm25=$pm25, pm10=$pm10, la=$la, fs=$fs, fx=$fx, tsp=$tsp, qy=$qy, sd=$sd)"
    }
}
