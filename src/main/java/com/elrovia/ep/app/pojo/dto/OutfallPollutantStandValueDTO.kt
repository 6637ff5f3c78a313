package com.elrovia.ep.app.pojo.dto

/**
 * @className: OutfallPollutantStandValueDTO
 * @description: 排口污染物日标准值
 */
data class OutfallPollutantStandValueDTO(
    /**
     * 排口表ID
     */
    val outfallId: String,

    /**
     * 污染物表id
     */
    val pollutantId: String,

    /**
     * 日标准值
     */
    val standValue: String
)
