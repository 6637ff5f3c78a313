package com.elrovia.ep.app.pojo.echarts

/**
 * 图表提示框配置
 */
data class Tooltip(
    val trigger: String, // 触发类型，如 'axis' 或 'item'
    val confine: Boolean = true // 是否限制在图表范围内
)
