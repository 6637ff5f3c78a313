/*
 * Login result codes with Chinese messages: 200 is success and 9000 a general error, and the Gf,
 * Sx and Lyg failures sit in the 91xx, 92xx and 93xx ranges.
 */
package com.elrovia.ep.app.constant

/**
 * @description：登录返回码枚举类
 */
enum class LoginCodeEnum(val value: Int, val label: String) {

    Success(200, "成功"),
    Error( 9000, "登录错误"),

    PassExpire( 9001, "环保平台密码已失效"),
    GfPassLock( 9101, "连续输错密码，账号已被锁定"),
    GfPassError( 9102, "用户名或密码错误，连续输错将被锁定"),

    SxPassError( 9201, "密码错误"),
    SxUserNotExist( 9202, "用户不存在"),
    SxPassSimple( 9203, "密码过于简单"),
    SxPassOutTime( 9204, "密码超过使用30天限期"),
    SxFirstLogin( 9205, "用户首次登录"),

    LygUserOrPassError( 9301, "账号或密码错误"),

    /**
     * The two platform failures are told apart only by value, 9401 versus 9402.
     */
    PlatformFailure( 9401, "4.2平台故障"),
    PlatformFailurf( 9402, "6.1平台故障")
}
