/*
 * Holds hourly readings as strings, three per factor: the value, its State starting at "1", and a
 * Pfl value; the value and Pfl start null.
 */
package com.elrovia.ep.app.pojo.outfalldata

/**
 * 重金属小时数据：每个因子有小时值、状态与排放量。
 */
class ZjsHourData : OutfallHourData() {
    var ph: String? = null
    var phState: String = "1"
    var phPfl: String? = null
    var cr: String? = null
    var crState: String = "1"
    var crPfl: String? = null
    var cr6: String? = null
    var cr6State: String = "1"
    var cr6Pfl: String? = null
    var ni: String? = null
    var niState: String = "1"
    var niPfl: String? = null
    var cu: String? = null
    var cuState: String = "1"
    var cuPfl: String? = null
    var zn: String? = null
    var znState: String = "1"
    var znPfl: String? = null
    /**
     * The backticks are needed because as is a Kotlin keyword; the property keeps the plain name
     * as, next to asState and asPfl.
     */
    var `as`: String? = null
    var asState: String = "1"
    var asPfl: String? = null
    var cd: String? = null
    var cdState: String = "1"
    var cdPfl: String? = null
    var hg: String? = null
    var hgState: String = "1"
    var hgPfl: String? = null
    var pb: String? = null
    var pbState: String = "1"
    var pbPfl: String? = null
}
