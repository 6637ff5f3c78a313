package com.elrovia.ep.app.pojo.echarts

/**
 * 图表图例
 */
data class Legend(
    val data: List<String>, // 图例数据
    val selected: HashMap<String, Boolean>? = null // 图例选中状态
)
