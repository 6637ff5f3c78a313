package com.elrovia.ep.app.pojo.entity

/**
 * 排口污染物数据
 */
data class OutfallPollutantLocal(
    val outfallId: String, //排口主键
    val pollutantId: String, //污染物主键
    var warn: Int, //是否预警
    var warnValue: String?,//预警值
    var standValue: String?, //标准值
    var autoUpdate: Int  //值是否更新
)
