package com.elrovia.ep.app.pojo.map

import com.google.gson.annotations.SerializedName

/**
 * 企业位置响应
 */
data class CompanyLocationResponse(
    /**
     * VIP企业列表
     */
    @SerializedName("vipCom")
    val vipCom: List<CompanyLocation>
)
