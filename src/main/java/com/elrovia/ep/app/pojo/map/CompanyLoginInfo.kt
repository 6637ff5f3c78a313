package com.elrovia.ep.app.pojo.map

/**
 * 企业登录信息
 */
data class CompanyLoginInfo(
    val id: Long,
    val companyId: String,
    val companyName: String,
    val platform: String,
    val username: String,
    val version: String,
    val terminal: String,
    val os: String,
    val createTimeText: String,
)
