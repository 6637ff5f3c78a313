package com.elrovia.ep.app.pojo.sulyg

/**
 *
 * 接口返回结果封装
 */
data class LygHttpResult<T>(
    var code: Int,
    var message: String?,
    var success: Boolean?,
    var result: LygPageResult<T>?
)
