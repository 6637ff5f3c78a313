package com.elrovia.ep.app.pojo.platform

/**
 * 登录返回结果的数据类
 */
data class LoginResult(
    var success: Boolean=false,
    var code: Int = 9000,
    var message: String? = "登录错误！"
)
