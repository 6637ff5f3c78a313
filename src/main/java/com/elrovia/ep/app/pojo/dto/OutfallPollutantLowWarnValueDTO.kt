package com.elrovia.ep.app.pojo.dto

/**
 * @className: OutfallPollutantLowWarnValueDTO
 * @description: 排口污染物小时预警值DTO
 */
data class OutfallPollutantLowWarnValueDTO(
    /**
     * 排口表ID
     */
    val outfallId: String,

    /**
     * 污染物表id
     */
    val pollutantId: String,

    /**
     * 小时预警值
     */
    val lowWarnValue: String
)
