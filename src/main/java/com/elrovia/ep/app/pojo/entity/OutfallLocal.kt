package com.elrovia.ep.app.pojo.entity

/**
 * 排口数据
 */
data class OutfallLocal(
    val id: String,
    var produceState: Int
)
