/*
 * Maps data-granularity keys to labels; realtime SS carries the value nowminute.
 */
package com.elrovia.ep.app.constant

/**
 * @description：时间类型
 */
enum class DateTypeEnum(val value: String, val label: String) {
    Minute("minute", "分钟数据"),
    Hour("hour", "小时数据"),
    Day("day", "日数据"),
    SS("nowminute", "实时数据")
}
