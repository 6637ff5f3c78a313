package com.elrovia.ep.app.pojo.dto

/**
 * 子账户数据传输对象
 */
data class SubAccountDTO(
    val id: String,
    val companyId: String,
    val username: String,
    val password: String
)
