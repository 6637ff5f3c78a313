/*
 * Maps password-change outcomes to numeric codes with labels: 200 means success, and the 9000
 * range marks the failure kinds.
 */
package com.elrovia.ep.app.constant

/*
* 修改密码错误码
* */
enum class UpdatePassCodeEnum (val value: Int, val label: String) {
    Success(200, "修改密码成功"),
    Error(9000, "修改密码失败"),
    OldPassError(9001, "旧密码错误"),
    PassSimple(9002, "密码太过简单"), ;

}
