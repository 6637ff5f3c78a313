package com.elrovia.ep.app.pojo.dto

/**
 * 上传的环保平台账号（国发/山西平台），密码为平台登录用的密码。
 */
data class AccountDTO(
    val username: String,
    val password: String
)
