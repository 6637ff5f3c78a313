package com.elrovia.ep.app.pojo.dto

/**
 * @className: OutfallPollutantWarnValueDTO
 * @description: 排口污染物日预警值
 */
data class OutfallPollutantWarnValueDTO(
    /**
     * 排口表ID
     */
    val outfallId: String,

    /**
     * 污染物表id
     */
    val pollutantId: String,

    /**
     * 日预警值
     */
    val warnValue: String
)
