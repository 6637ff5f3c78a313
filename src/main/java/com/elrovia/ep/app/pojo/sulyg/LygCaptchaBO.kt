package com.elrovia.ep.app.pojo.sulyg

/**
 *
 * 验证码返回封装对象
 */
data class LygCaptchaBO(
    var captcha: String? = "",
    var cookie: String? = ""
)
