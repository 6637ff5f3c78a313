/*
 * Holds a total count, a nullable rows string and a nullable typed payload.
 */
package com.elrovia.ep.app.pojo.entity

data class HttpResult1<T>(
    var total: Int,
    var rows: String?,
    val data: T?
)
