/*
 * Holds the latest readings for one outfall as plain mutable properties, extending
 * OutfallNewestData with ten measured items. Each item has the same six properties: the reading, a
 * state, an hourly state, an hour value, a required remaining average and a daily average. Every
 * value is kept as a String and nothing here parses or checks it. The class has no logic beyond
 * toString, so callers fill and read the properties directly.
 */
package com.elrovia.ep.app.pojo.outfalldata

/**
 * The class takes no constructor arguments, so an instance starts empty and is filled through its
 * setters after creation.
 */
class ZjsNewestData : OutfallNewestData() {

    var ph: String? = null //ph
    /**
     * Each item's state is non-null and starts as "1", unlike the item's other five properties,
     * which start as null until set; readers can skip a null check only on the state properties.
     */
    var phState: String = "1" //状态
    var phHourState: String? = null//小时超标
    var phHour: String? = null //计算小时
    var phRequiredRemainingAvg: String? = null //所需剩余平均
    var phDailyAvg: String? = null //日均


    /**
     * The cr block and the eight blocks below follow the ph pattern exactly, so a new item needs
     * all six properties plus matching entries in toString.
     */
    var cr: String? = null //cr
    var crState: String = "1" //cr状态
    var crHourState: String? = null//cr小时超标
    var crHour: String? = null //cr计算小时
    var crRequiredRemainingAvg: String? = null //cr所需剩余平均
    var crDailyAvg: String? = null //cr日均

    var cr6: String? = null  //cr6
    var cr6State: String = "1" //cr6 状态
    var cr6HourState: String? = null//cr6小时超标
    var cr6Hour: String? = null //cr6计算小时
    var cr6RequiredRemainingAvg: String? = null //cr6所需剩余平均
    var cr6DailyAvg: String? = null //cr6日均

    var ni: String? = null  //ni
    var niState: String = "1" //ni 状态
    var niHourState: String? = null//ni小时超标
    var niHour: String? = null //ni计算小时
    var niRequiredRemainingAvg: String? = null //所需剩余平均
    var niDailyAvg: String? = null //日均

    var cu: String? = null  //cu
    var cuState: String = "1" //cu 状态
    var cuHourState: String? = null//cu小时超标
    var cuHour: String? = null //cu计算小时
    var cuRequiredRemainingAvg: String? = null //所需剩余平均
    var cuDailyAvg: String? = null //日均

    var zn: String? = null  //zn
    var znState: String = "1" //zn 状态
    var znHourState: String? = null//zn小时超标
    var znHour: String? = null //zn计算小时
    var znRequiredRemainingAvg: String? = null //所需剩余平均
    var znDailyAvg: String? = null //日均

    /**
     * The name is in backticks because as is a Kotlin keyword; Kotlin code must write it the same
     * way, while the other as-prefixed properties need no escaping.
     */
    var `as`: String? = null  // as
    var asState: String = "1" //as 状态
    var asHourState: String? = null//as小时超标
    var asHour: String? = null //as计算小时
    var asRequiredRemainingAvg: String? = null //所需剩余平均
    var asDailyAvg: String? = null //日均

    var cd: String? = null  //cd
    var cdState: String = "1" //cd 状态
    var cdHourState: String? = null//cd小时超标
    var cdHour: String? = null //cd计算小时
    var cdRequiredRemainingAvg: String? = null //所需剩余平均
    var cdDailyAvg: String? = null //日均

    var hg: String? = null  //hg
    var hgState: String = "1" //hg 状态
    var hgHourState: String? = null//hg小时超标
    var hgHour: String? = null //hg计算小时
    var hgRequiredRemainingAvg: String? = null //所需剩余平均
    var hgDailyAvg: String? = null //日均

    var pb: String? = null  //pb
    var pbState: String = "1" //pb 状态
    var pbHourState: String? = null//pb小时超标
    var pbHour: String? = null //pb计算小时
    var pbRequiredRemainingAvg: String? = null //所需剩余平均
    var pbDailyAvg: String? = null //日均

    /**
     * Lists only the properties declared in this class and does not call super.toString(), so
     * nothing from OutfallNewestData appears. State values are wrapped in quotes and the rest are
     * not, so an unset value prints as the bare word null.
     */
    override fun toString(): String {
        return "ZjsNewestData(ph=$ph, phState='$phState', phHourState=$phHourState, phHour=$phHour, phRequiredRemainingAvg=$phRequiredRemainingAvg, phDailyAvg=$phDailyAvg, cr=$cr, crState='$crState', crHourState=$crHourState, crHour=$crHour, crRequiredRemainingAvg=$crRequiredRemainingAvg, crDailyAvg=$crDailyAvg, cr6=$cr6, cr6State='$cr6State', cr6HourState=$cr6HourState, cr6Hour=$cr6Hour, cr6RequiredRemainingAvg=$cr6RequiredRemainingAvg, cr6DailyAvg=$cr6DailyAvg, ni=$ni, niState='$niState', niHourState=$niHourState, niHour=$niHour, niRequiredRemainingAvg=$niRequiredRemainingAvg, niDailyAvg=$niDailyAvg, cu=$cu, cuState='$cuState', cuHourState=$cuHourState, cuHour=$cuHour, cuRequiredRemainingAvg=$cuRequiredRemainingAvg, cuDailyAvg=$cuDailyAvg, zn=$zn, znState='$znState', znHourState=$znHourState, znHour=$znHour, znRequiredRemainingAvg=$znRequiredRemainingAvg, znDailyAvg=$znDailyAvg, `as`=${`as`}, asState='$asState', asHourState=$asHourState, asHour=$asHour, asRequiredRemainingAvg=$asRequiredRemainingAvg, asDailyAvg=$asDailyAvg, cd=$cd, cdState='$cdState', cdHourState=$cdHourState, cdHour=$cdHour, cdRequiredRemainingAvg=$cdRequiredRemainingAvg, cdDailyAvg=$cdDailyAvg, hg=$hg, hgState='$hgState', hgHourState=$hgHourState, hgHour=$hgHour, hgRequiredRemainingAvg=$hgRequiredRemainingAvg, hgDailyAvg=$hgDailyAvg, pb=$pb, pbState='$pbState', pbHourState=$pbHourState, pbHour=$pbHour, pbRequiredRemainingAvg=$pbRequiredRemainingAvg, pbDailyAvg=$pbDailyAvg)"
    }
}
