package com.elrovia.ep.app.pojo.outfalldata

import com.elrovia.ep.app.util.VersionUtils
import java.util.Date

/**
 * Every state field starts as "1". Creator is always "APP", and creatorVersion reads
 * VersionUtils.getVersionCode() once, when the instance is built.
 */
open class OutfallNewestData {
    //基础数据
    var id: String? = null
    var type: String? = null
    var name: String? = null
    var abbreviation: String? = null
    var jcsj: String? = null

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

    //水温
    var sw: String? = null

    //水温状态
    var swState = "1"

    //创建时间
    var createTime: Date? = null

    //创建者
    val creator = "APP"

    //创建者版本
    val creatorVersion = VersionUtils.getVersionCode().toString()

    //数据来源
    var dataSource: String = ""

    /**
     * Null readings print as "null" through the string templates, and creatorVersion shows the
     * value captured at construction.
     */
    override fun toString(): String {
        return "OutfallNewestData(" +
                "id=$id, "+
                "type=$type, "+
                "name=$name, "+
                "abbreviation=$abbreviation, "+
                "jcsj=$jcsj, "+
                "ll=$ll, llState='$llState', " +
                "ls=$ls, lsState='$lsState', " +
                "pfl=$pfl, pflState='$pflState', " +
                "wd=$wd, wdState='$wdState', " +
                "sw=$sw, swState='$swState', " +
                "createTime=$createTime, " +
                "creator='$creator', " +
                "creatorVersion='$creatorVersion', " +
                "dataSource='$dataSource'" +
                ")"
    }
}
