/*
 * Holds one hourly record on top of OutfallHourData as nullable string values; five of them (dyhw,
 * eyhl, lhq, yc, yyht) each carry a State string and a nullable Pfl string, while sd, yl, yqhl,
 * yqhl and lw stand alone.
 */
package com.elrovia.ep.app.pojo.outfalldata

/*
    废气
* */
class FqHourData : OutfallHourData() {


    var dyhw: String? = null
    /**
     * Each State starts as "1" and is non-null even while its paired value is null, so State alone
     * does not show whether a value was set.
     */
    var dyhwState: String = "1"
    var dyhwPfl: String? = null
    var eyhl: String? = null
    var eyhlState: String = "1"
    var eyhlPfl: String? = null
    var lhq: String? = null
    var lhqState: String = "1"
    var lhqPfl: String? = null
    var sd: String? = null
    var yc: String? = null
    var ycState: String = "1"
    var ycPfl: String? = null
    var yl: String? = null
    var yqhl: String? = null
    var yyht: String? = null
    var yyhtState: String = "1"
    var yyhtPfl: String? = null
    var lw: String? = null


    /**
     * State values appear in single quotes, unlike the nullable fields; inherited fields are left
     * out.
     */
    override fun toString(): String {
        return "FqHourData(" +
                "dyhw=$dyhw, " +
                "dyhwState='$dyhwState', " +
                "dyhwPfl=$dyhwPfl, " +
                "eyhl=$eyhl, " +
                "eyhlState='$eyhlState', " +
                "eyhlPfl=$eyhlPfl, " +
                "lhq=$lhq, " +
                "lhqState='$lhqState', " +
                "lhqPfl=$lhqPfl, " +
                "sd=$sd, " +
                "yc=$yc, " +
                "ycState='$ycState', " +
                "ycPfl=$ycPfl, " +
                "yl=$yl, " +
                "yqhl=$yqhl, " +
                "yyht=$yyht, " +
                "yyhtState='$yyhtState', " +
                "yyhtPfl=$yyhtPfl, " +
                "lw=$lw)"
    }
}
