package com.elrovia.ep.app.pojo.map

/**
 * 企业点位信息
 */
data class CompanyLocation(
    /**
     * 企业名称
     */
    val name: String,

    /**
     * 经度坐标
     */
    val lon: Double,

    /**
     * 纬度坐标
     */
    val lat: Double,

    /**
     * 企业类型
     */
    val type: String = "vipCom"
)
