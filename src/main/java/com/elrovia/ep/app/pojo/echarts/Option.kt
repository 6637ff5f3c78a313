package com.elrovia.ep.app.pojo.echarts

/**
 * 图表配置选项
 */
data class Option(
    val tooltip: Tooltip,
    val legend: Legend,
    val grid: Grid,
    val xAxis: Xaxis,
    val yAxis: Yaxis,
    val series: List<SeriesItem>
)
