package com.elrovia.ep.app.pojo.platform

import com.elrovia.ep.app.constant.UpdatePassCodeEnum

/**
 * 修改密码返回结果的数据类
 */
data class UpdatePassResult(
    var success: Boolean = false,
    var code: Int = UpdatePassCodeEnum.Error.value,
    var message: String? = "修改密码失败！"
)
