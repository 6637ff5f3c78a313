/*
 * Generic wrapper holding an integer code, an optional message and an optional typed payload.
 */
package com.elrovia.ep.app.pojo.entity

data class HttpResult<T>(
    var code: Int,
    var message: String? = null,
    var data: T? = null
)
