package com.elrovia.ep.app.pojo.dto

/**
 * @className: OutfallPollutantLowStandValueDTO
 * @description: 排口污染物小时标准值DTO
 */
data class OutfallPollutantLowStandValueDTO(
    /**
     * 排口表ID
     */
    val outfallId: String,

    /**
     * 污染物表id
     */
    val pollutantId: String,

    /**
     * 小时标准值
     */
    val lowStandValue: String
)
