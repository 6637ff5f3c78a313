package com.elrovia.ep.app.pojo.platform

/**
 * 修改密码的数据类
 */
data class UpdatePass(
    val oldPass: String,
    val newPass: String
)
