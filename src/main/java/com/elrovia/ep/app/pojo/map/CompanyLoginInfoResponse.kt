package com.elrovia.ep.app.pojo.map

/**
 * 企业登录信息响应数据对象
 */
data class CompanyLoginInfoResponse(
    /**
     * 响应码
     */
    val code: Int,

    /**
     * 响应消息
     */
    val message: String?,

    /**
     * 响应数据
     */
    val data: CompanyLoginInfoData
)
