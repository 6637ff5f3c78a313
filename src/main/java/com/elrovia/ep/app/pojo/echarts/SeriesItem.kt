package com.elrovia.ep.app.pojo.echarts

/**
 * 图表系列项
 */
data class SeriesItem(
    val name: String,
    val type: String,
    val data: List<Double>
)
