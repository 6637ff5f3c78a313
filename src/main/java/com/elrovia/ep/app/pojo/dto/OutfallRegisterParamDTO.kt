package com.elrovia.ep.app.pojo.dto

/**
 * 排口信息数据传输对象
 */
data class OutfallRegisterParamDTO(
    val name: String,
    val type: String,
    val outfallPlatform: OutfallPlatformRegisterParamDTO,
    val outfallFactorList: ArrayList<OutfallFactorRegisterParamDTO>,
)
