package com.elrovia.ep.app.pojo.echarts

/**
 * ECharts 的 y 轴，type 为 "value" 时按数值显示。
 */
data class Yaxis(
    val type: String
)
