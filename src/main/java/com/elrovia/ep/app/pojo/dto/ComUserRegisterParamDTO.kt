package com.elrovia.ep.app.pojo.dto

/**
 * 功能：注册--用户账号参数
 *
 */
data class ComUserRegisterParamDTO(
        var username: String = "",           //用户名
        var password: String = ""            //密码
)
