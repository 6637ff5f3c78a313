package com.elrovia.ep.app.pojo.dto

/**
 * @className: OutfallFactorRegisterParamDTO
 * @description: 排口因子注册发往中台所需要的节点
 */
data class OutfallFactorRegisterParamDTO(
    /**
     * 污染物名称
     */
    val name: String,

    /**
     * 标准值
     */
    val standValue: String
)
