package com.elrovia.ep.app.pojo.echarts

/**
 * 图表网格配置
 */
data class Grid(
    val left: String,
    val right: String,
    val bottom: String,
    val containLabel: Boolean
)
