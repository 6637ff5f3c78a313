/*
 * Stores one snapshot of readings as mutable text properties, grouped by an item prefix with
 * suffixes for the live value, state, hourly figures, a 24-hour series and averages. Other code
 * fills the properties and reads them back; nothing here parses, validates or converts the text.
 * Not every group has every suffix, so check that a property exists for an item before relying on
 * it. toString prints the properties declared here, in declaration order.
 */
package com.elrovia.ep.app.pojo.outfalldata

/**
 * Extends OutfallNewestData through its no-argument constructor, so that parent must stay open and
 * keep such a constructor. As a plain class rather than a data class, it gets no generated equals,
 * hashCode or copy from this declaration.
 */
class FqNewestData : OutfallNewestData() {
    /**
     * Each bare-prefix property such as this one is a String, not a number, so callers must parse
     * it before any arithmetic or comparison. Blank or non-numeric text is stored unchanged.
     */
    var dyhw
            : String? = null
    var dyhwReal // 实时值
            : String? = null
    /**
     * Every *State property defaults to "1" and is non-null, while every *HourState property
     * starts as null. A reader therefore cannot tell an unset state from one set to "1".
     */
    var dyhwState : String= "1" //状态值
    var dyhwHour //近1小时平均值
            : String? = null
    var dyhwHourState // 1小时状态
            : String? = null
    var dyhwRequiredRemainingAvg // 属所剩小时的所有历史平均值
            : String? = null
    var dyhwDailyAvg //前一个日历日平均值
            : String? = null
    var eyhl
            : String? = null
    var eyhlReal // 实时值
            : String? = null
    var eyhlState : String= "1" //状态值
    var eyhlHour //近1小时平均值
            : String? = null
    var eyhlHourState // 1小时状态
            : String? = null
    var eyhlRequiredRemainingAvg // 属所剩小时的所有历史平均值
            : String? = null
    var eyhlDailyAvg //前一个日历日平均值
            : String? = null
    var lhq
            : String? = null
    var lhqReal // 实时值
            : String? = null
    var lhqState : String= "1" //状态值
    var lhqHour //近1小时平均值
            : String? = null
    var lhqHourState // 1小时状态
            : String? = null
    var lhqRequiredRemainingAvg // 属所剩小时的所有历史平均值
            : String? = null
    var lhqDailyAvg //前一个日历日平均值
            : String? = null
    /**
     * The sd group has no Real, Hour or RequiredRemainingAvg property, and yl and yqhl below share
     * that reduced shape.
     */
    var sd
            : String? = null
    var sdState : String= "1" //状态值
    var sdHourState // 1小时状态
            : String? = null
    var sdDailyAvg //前一个日历日平均值
            : String? = null
    var yc
            : String? = null
    var ycReal // 实时值
            : String? = null
    var ycState : String= "1" //状态值
    var ycHour //近1小时平均值
            : String? = null
    var ycHourState // 1小时状态
            : String? = null
    /**
     * The 24-hour series is one String, so the consumer must split it into points.
     */
    var yclist //近24个小时
            : String? = null
    var ycRequiredRemainingAvg // 属所剩小时的所有历史平均值
            : String? = null
    var ycDailyAvg //前一个日历日平均值
            : String? = null
    var yl
            : String? = null
    var ylState : String= "1" //状态值
    var ylHourState // 1小时状态
            : String? = null
    var ylDailyAvg //前一个日历日平均值
            : String? = null
    var yqhl
            : String? = null
    var yqhlState : String= "1" //状态值
    var yqhlHourState // 1小时状态
            : String? = null
    var yqhlDailyAvg //前一个日历日平均值
            : String? = null
    var yyht
            : String? = null
    var yyhtReal // 实时值
            : String? = null
    /**
     * In the yyht group the hourly state is declared before the state, and toString keeps that
     * order.
     */
    var yyhtHourState // 1小时状态
            : String? = null
    var yyhtState : String= "1" //状态值
    var yyhtHour //近1小时平均值
            : String? = null
    var yyhtRequiredRemainingAvg // 属所剩小时的所有历史平均值
            : String? = null
    var yyhtDailyAvg //前一个日历日平均值
            : String? = null
    /**
     * dcswd and ljfslwd have no hourly state.
     */
    var dcswd
            : String? = null
    var dcswdState : String= "1" //状态值
    var dcswdDailyAvg //前一个日历日平均值
            : String? = null
    var ljfslwd
            : String? = null
    var ljfslwdState : String= "1" //状态值
    var ljfslwdDailyAvg //前一个日历日平均值
            : String? = null
    var an //通氨量
            : String? = null
    var anHour //近1小时平均值
            : String? = null
    var anHourState // 1小时状态
            : String? = null
    var anState : String= "1" //状态值
    var anRequiredRemainingAvg // 属所剩小时的所有历史平均值
            : String? = null
    var anDailyAvg //前一个日历日平均值
            : String? = null
    /**
     * The t-series groups have no State or DailyAvg property, so only the hourly state shows their
     * status.
     */
    var t10
            : String? = null
    var t10Hour //近1小时平均值
            : String? = null
    var t10HourState // 1小时状态
            : String? = null
    var t10list //近24个小时平均值
            : String? = null
    var t11
            : String? = null
    var t11Hour //近1小时平均值
            : String? = null
    var t11HourState // 1小时状态
            : String? = null
    var t11list //近24个小时平均值
            : String? = null
    var t12
            : String? = null
    var t12Hour //近1小时平均值
            : String? = null
    var t12HourState // 1小时状态
            : String? = null
    var t12list //近24个小时平均值
            : String? = null
    var t20
            : String? = null
    var t20Hour //近1小时平均值
            : String? = null
    var t20HourState // 1小时状态
            : String? = null
    var t20list //近24个小时平均值
            : String? = null
    var t21
            : String? = null
    var t21Hour //近1小时平均值
            : String? = null
    var t21HourState // 1小时状态
            : String? = null
    var t21list //近24个小时平均值
            : String? = null
    var t22
            : String? = null
    var t22Hour //近1小时平均值
            : String? = null
    var t22HourState // 1小时状态
            : String? = null
    var t22list //近24个小时平均值
            : String? = null
    /**
     * fhw has no non-null State property, so its status lives only in the nullable fhwHourState.
     */
    var fhw
            : String? = null
    var fhwHour //近1小时平均值
            : String? = null
    var fhwHourState // 1小时状态
            : String? = null
    var fhwlist //近24个小时
            : String? = null
    var fhwReal //实时平均值
            : String? = null
    var fhwDailyAvg //前一个日历日平均值
            : String? = null
    /**
     * lw has only the value and its daily average, with no state of any kind.
     */
    var lw
        : String? = null
    var lwDailyAvg  //前一个日历日平均值
        : String? = null
    /**
     * Lists only properties declared here and never calls super.toString(), so anything the parent
     * defines is left out. State values are wrapped in single quotes, and null properties print as
     * the word null. A new property must be added here by hand or it will not appear.
     */
    override fun toString(): String {
        return "FqNewestData(dyhw=$dyhw, dyhwReal=$dyhwReal, dyhwState='$dyhwState', dyhwHour=$dyhwHour, dyhwHourState=$dyhwHourState, dyhwRequiredRemainingAvg=$dyhwRequiredRemainingAvg, dyhwDailyAvg=$dyhwDailyAvg, eyhl=$eyhl, eyhlReal=$eyhlReal, eyhlState='$eyhlState', eyhlHour=$eyhlHour, eyhlHourState=$eyhlHourState, eyhlRequiredRemainingAvg=$eyhlRequiredRemainingAvg, eyhlDailyAvg=$eyhlDailyAvg, lhq=$lhq, lhqReal=$lhqReal, lhqState='$lhqState', lhqHour=$lhqHour, lhqHourState=$lhqHourState, lhqRequiredRemainingAvg=$lhqRequiredRemainingAvg, lhqDailyAvg=$lhqDailyAvg, sd=$sd, sdState='$sdState', sdHourState=$sdHourState, sdDailyAvg=$sdDailyAvg, yc=$yc, ycReal=$ycReal, ycState='$ycState', ycHour=$ycHour, ycHourState=$ycHourState, yclist=$yclist, ycRequiredRemainingAvg=$ycRequiredRemainingAvg, ycDailyAvg=$ycDailyAvg, yl=$yl, ylState='$ylState', ylHourState=$ylHourState, ylDailyAvg=$ylDailyAvg, yqhl=$yqhl, yqhlState='$yqhlState', yqhlHourState=$yqhlHourState, yqhlDailyAvg=$yqhlDailyAvg, yyht=$yyht, yyhtReal=$yyhtReal, yyhtHourState=$yyhtHourState, yyhtState='$yyhtState', yyhtHour=$yyhtHour, yyhtRequiredRemainingAvg=$yyhtRequiredRemainingAvg, yyhtDailyAvg=$yyhtDailyAvg, dcswd=$dcswd, dcswdState='$dcswdState', dcswdDailyAvg=$dcswdDailyAvg, ljfslwd=$ljfslwd, ljfslwdState='$ljfslwdState', ljfslwdDailyAvg=$ljfslwdDailyAvg, an=$an, anHour=$anHour, anHourState=$anHourState, anState='$anState', anRequiredRemainingAvg=$anRequiredRemainingAvg, anDailyAvg=$anDailyAvg, t10=$t10, t10Hour=$t10Hour, t10HourState=$t10HourState, t10list=$t10list, t11=$t11, t11Hour=$t11Hour, t11HourState=$t11HourState, t11list=$t11list, t12=$t12, t12Hour=$t12Hour, t12HourState=$t12HourState, t12list=$t12list, t20=$t20, t20Hour=$t20Hour, t20HourState=$t20HourState, t20list=$t20list, t21=$t21, t21Hour=$t21Hour, t21HourState=$t21HourState, t21list=$t21list, t22=$t22, t22Hour=$t22Hour, t22HourState=$t22HourState, t22list=$t22list, fhw=$fhw, fhwHour=$fhwHour, fhwHourState=$fhwHourState, fhwlist=$fhwlist, fhwReal=$fhwReal, fhwDailyAvg=$fhwDailyAvg, lw=$lw, lwDailyAvg=$lwDailyAvg)"
    }


}
