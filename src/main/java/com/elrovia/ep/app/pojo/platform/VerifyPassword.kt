package com.elrovia.ep.app.pojo.platform

/**
 * 验证密码相关参数的数据类
 */
data class VerifyPassword(
    val companyId: String,
    val username: String,
    val password: String,
    var platform: String = ""
)
