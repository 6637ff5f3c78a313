package com.elrovia.ep.app.pojo.dto

/**
 * @className: OutfallProduceStateDTO
 * @description: 排口生产状态DTO
 */
data class OutfallProduceStateDTO(
    /**
     * 排口表ID
     */
    val id: String,

    /**
     * 生产状态
     */
    val produceState: Int
)
