/*
 * Holds the newest VOC readings as strings. Six factors (ben, ejb, fjwzt, jb, jw, zt) each have
 * seven properties: the value, a Real value, a state starting at "1", an Hour value with a
 * nullable HourState, a RequiredRemainingAvg and a DailyAvg.
 */
package com.elrovia.ep.app.pojo.outfalldata

/**
 * VOC最新数据：每个因子有实时值、状态、近1小时均值及其状态、所剩小时平均值与前一日均值。
 */
class VocNewestData : OutfallNewestData() {
    /**
     * sd, yl and yqhl carry a single value each, with no Real, State, Hour or average companions,
     * unlike the factor groups below.
     */
    var sd: String? = null
    var yl: String? = null
    var yqhl: String? = null
    var ben: String? = null
    var benReal: String? = null
    var benState: String = "1"
    var benHour: String? = null
    var benHourState: String? = null
    var benRequiredRemainingAvg: String? = null
    var benDailyAvg: String? = null
    var ejb: String? = null
    var ejbReal: String? = null
    var ejbState: String = "1"
    var ejbHour: String? = null
    var ejbHourState: String? = null
    var ejbRequiredRemainingAvg: String? = null
    var ejbDailyAvg: String? = null
    var fjwzt: String? = null
    var fjwztReal: String? = null
    var fjwztState: String = "1"
    var fjwztHour: String? = null
    var fjwztHourState: String? = null
    var fjwztRequiredRemainingAvg: String? = null
    var fjwztDailyAvg: String? = null
    var jb: String? = null
    var jbReal: String? = null
    var jbState: String = "1"
    var jbHour: String? = null
    var jbHourState: String? = null
    var jbRequiredRemainingAvg: String? = null
    var jbDailyAvg: String? = null
    var jw: String? = null
    var jwReal: String? = null
    var jwState: String = "1"
    var jwHour: String? = null
    var jwHourState: String? = null
    var jwRequiredRemainingAvg: String? = null
    var jwDailyAvg: String? = null
    var zt: String? = null
    var ztReal: String? = null
    var ztState: String = "1"
    var ztHour: String? = null
    var ztHourState: String? = null
    var ztRequiredRemainingAvg: String? = null
    var ztDailyAvg: String? = null
}
