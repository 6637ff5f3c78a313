/*
 * Lower-case constants whose values are the upper-case period keys DAY and MONTH.
 */
package com.elrovia.ep.app.constant

/**
 * @description：国发原始数据比例时间类型
 */
enum class GfTransRateDateType(val value: String, val label: String) {

    day("DAY", "日"),
    month("MONTH", "月")
}
