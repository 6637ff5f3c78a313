/*
 * Maps Chinese display headers to record property names for hourly and daily exceedance lists.
 * Each getter builds a new map on every access. mapOf keeps insertion order, so iterating yields
 * the headers in the listed order.
 */
package com.elrovia.ep.app.util

object ExcessBoUtils {

    val hourAttr: Map<String, String>
        get() = mapOf("排口名称" to "sSubName",
                "监测项目" to "sItem",
                "超标次数" to "sSuperscalar",
                "检测值范围" to "sValue",
                "时间范围" to "sDateTime",
                "标准值" to "Stdvalue")

    val dayAttr: Map<String, String>
        get() = mapOf("排口名称" to "sSubName",
                "联网级别" to "sControlLevel",
                "监测项目" to "sItem",
                "数值" to "sValue",
                "标准值" to "Stdvalue",
                "时间范围" to "sDateTime")


}
