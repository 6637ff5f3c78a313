package com.elrovia.ep.app.pojo.dto

import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.PlatformIp

/**
 * @className: OutfallDataHandleDTO
 * @description: 排口功能入库所需信息
 */
data class OutfallDataHandleDTO(
    /**
     * 排口
     */
    val outfall: Outfall,

    /**
     * 数据类型
     */
    val dataType: String,

    /**
     * 中台IP
     */
    val platformIp: PlatformIp,

    /**
     * 数据报文
     */
    val dataJsonStr: String,

    /**
     * 是否需要解析,默认需要
     */
    val isFormat: Boolean = true
)
