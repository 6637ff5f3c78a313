/*
 * Integer exceedance-type codes; two codes share each label, so match by value.
 */
package com.elrovia.ep.app.constant

/**
 * @description：超标类型
 */
enum class ExcessTypeEnum(val value: Int, val label: String) {
    HourOverType(1, "小时超标"),

    HourAlarmType(11, "小时超标"),

    DayOverType(2, "日均值超标"),

    DayAlarmType(15, "日均值超标")
}
