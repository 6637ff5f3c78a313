package com.elrovia.ep.app.pojo.dto

/**
 * @className: OutfallPlatformRegisterParamDTO
 * @description: 排口中心注册发往中台所需要的节点
 */
data class OutfallPlatformRegisterParamDTO(
    /**
     * 中台企业ID
     */
    val platformComId: String = "",

    /**
     * 中台排口ID
     */
    val platformOutfallId: String = ""
)
