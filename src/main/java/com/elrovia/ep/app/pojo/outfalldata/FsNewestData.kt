/*
 * Holds the newest readings as strings in seven properties per factor (ad, hxxyl, ph, zd, zl): the
 * value, a Real value, a state, an Hour value with its own HourState, a RequiredRemainingAvg and a
 * DailyAvg. Each State starts as "1"; every other property, HourState included, starts null until
 * it is filled.
 */
package com.elrovia.ep.app.pojo.outfalldata

/**
 * 废水最新数据：每个因子有实时值、状态、近1小时均值及其状态、所剩小时平均值与前一日均值。
 */
class FsNewestData : OutfallNewestData() {
    var ad: String? = null
    var adReal: String? = null
    var adState: String = "1"
    var adHour: String? = null
    var adHourState: String? = null
    var adRequiredRemainingAvg: String? = null
    var adDailyAvg: String? = null
    var hxxyl: String? = null
    var hxxylReal: String? = null
    var hxxylState: String = "1"
    var hxxylHour: String? = null
    var hxxylHourState: String? = null
    var hxxylRequiredRemainingAvg: String? = null
    var hxxylDailyAvg: String? = null
    var ph: String? = null
    var phReal: String? = null
    var phState: String = "1"
    var phHour: String? = null
    var phHourState: String? = null
    var phRequiredRemainingAvg: String? = null
    var phDailyAvg: String? = null
    var zd: String? = null
    var zdReal: String? = null
    var zdState: String = "1"
    var zdHour: String? = null
    var zdHourState: String? = null
    var zdRequiredRemainingAvg: String? = null
    var zdDailyAvg: String? = null
    var zl: String? = null
    var zlReal: String? = null
    var zlState: String = "1"
    var zlHour: String? = null
    var zlHourState: String? = null
    var zlRequiredRemainingAvg: String? = null
    var zlDailyAvg: String? = null
}
