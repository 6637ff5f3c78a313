/*
 * Holds a captcha outcome; the three optional fields default to null.
 */
package com.elrovia.ep.app.pojo.gf42

data class CaptchaResult(
    val success: Boolean,
    val captchaBO: Gf42V1CaptchaBO? = null,
    val errorCode: Int? = null,
    val errorMessage: String? = null
)
