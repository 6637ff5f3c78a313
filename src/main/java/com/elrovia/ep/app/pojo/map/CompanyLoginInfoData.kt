package com.elrovia.ep.app.pojo.map

/**
 * 企业登录信息数据对象
 */
data class CompanyLoginInfoData(
    /**
     * 总记录数
     */
    val total: Int,

    /**
     * 企业登录信息列表
     */
    val rows: List<CompanyLoginInfo>,

    /**
     * 字典数据
     */
    val dictionaries: Any?,
)
