/*
 * Holds one hour of readings as nullable strings, each reading paired with a state string that
 * starts as "1", plus an id, an hour label and a data source.
 */
package com.elrovia.ep.app.pojo.outfalldata

open class OutfallHourData {
    //基础数据
    var id: String? = null
    var hourTime: String? = null

    //流量
    var ll: String? = null

    //流量状态
    var llState = "1"

    //流速
    var ls: String? = null

    //流速状态
    var lsState = "1"

    //排放量
    var pfl: String? = null

    //排放量状态
    var pflState = "1"

    //温度
    var wd: String? = null

    //温度状态
    var wdState = "1"

    //数据来源
    var dataSource: String = ""

    /**
     * Null readings print as the word null, while the states and dataSource are printed inside
     * single quotes.
     */
    override fun toString(): String {
        return "OutfallHourData(" +
                "id=$id, "+
                "hourTime=$hourTime, " +
                "ll=$ll, llState='$llState', " +
                "ls=$ls, lsState='$lsState', " +
                "pfl=$pfl, pflState='$pflState', " +
                "wd=$wd, wdState='$wdState', " +
                "dataSource='$dataSource'" +
                ")"
    }
}
