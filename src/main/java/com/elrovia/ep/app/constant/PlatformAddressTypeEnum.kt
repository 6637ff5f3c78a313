/*
 * String keys for kinds of platform address used around login and captcha pages.
 */
package com.elrovia.ep.app.constant

/**
 * G3_LOGIN and LOGIN share a label, so only value separates them.
 */
enum class PlatformAddressTypeEnum(val value: String, val label: String) {

    /**
     * 滑块位置
     */
    VALID_CODE_IMG("ValidCodeImg", "滑块位置"),

    /**
     * 登录
     */
    G3_LOGIN("G3_Login", "登录"),

    /**
     * 登录
     */
    LOGIN("login", "登录"),

    /**
     * 选择子系统登录html
     */
    SELECT_SYSTEM("select_system", "选择子系统登录"),

    /**
     * 图片验证码
     */
    CAPTCHA("captcha","图片验证码")
}
