package com.elrovia.ep.app.pojo.echarts

/**
 * The value axis of the chart option, e.g. Yaxis("value").
 */
data class Yaxis(
    val type: String
)
