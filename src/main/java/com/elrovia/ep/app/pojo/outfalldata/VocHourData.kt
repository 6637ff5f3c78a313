/*
 * Extends OutfallHourData with three extra nullable readings and six groups of reading, emission
 * amount and state, each state starting at "1" like the inherited ones.
 */
package com.elrovia.ep.app.pojo.outfalldata

class VocHourData : OutfallHourData() {
    //湿度
    var sd: String? = null

    //压力
    var yl: String? = null

    /**
     * Unlike most readings here, this one has no matching state field.
     */
    var yqhl: String? = null

    //苯
    var ben: String? = null

    //苯排放量
    var benPfl: String? = null

    //苯状态
    var benState = "1"

    //二甲苯
    var ejb: String? = null

    //二甲苯排放量
    var ejbPfl: String? = null

    //二甲苯状态
    var ejbState = "1"

    //非甲烷总烃
    var fjwzt: String? = null

    //非甲烷总烃排放量
    var fjwztPfl: String? = null

    //非甲烷总烃状态
    var fjwztState = "1"

    //甲苯
    var jb: String? = null

    //甲苯排放量
    var jbPfl: String? = null

    //甲苯状态
    var jbState = "1"

    //甲烷
    var jw: String? = null

    //甲烷排放量
    var jwPfl: String? = null

    //甲烷状态
    var jwState = "1"

    //总烃
    var zt: String? = null

    //总烃排放量
    var ztPfl: String? = null

    //总烃状态
    var ztState = "1"

    /**
     * Prints only fields declared in this class because super.toString() is not called, so id,
     * hourTime and inherited readings are left out; each group shows its state before its emission
     * amount.
     */
    override fun toString(): String {
        return "VocHourData(" +
                "ben=$ben, " +
                "benState='$benState', " +
                "benPfl=$benPfl, " +
                "ejb=$ejb, " +
                "ejbState='$ejbState', " +
                "ejbPfl=$ejbPfl, " +
                "fjwzt=$fjwzt, " +
                "fjwztState='$fjwztState', " +
                "fjwztPfl=$fjwztPfl, " +
                "jb=$jb, " +
                "jbState='$jbState', " +
                "jbPfl=$jbPfl, " +
                "jw=$jw, " +
                "jwState='$jwState', " +
                "jwPfl=$jwPfl, " +
                "sd=$sd, " +
                "yl=$yl, " +
                "yqhl=$yqhl, " +
                "zt=$zt, " +
                "ztState='$ztState', " +
                "ztPfl=$ztPfl" +
                ")"
    }
}
