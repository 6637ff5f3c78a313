/*
 * Immutable value holder for one platform address record, with equals, hashCode and copy generated
 * by Kotlin.
 */
package com.elrovia.ep.app.pojo.entity

data class PlatformIp(
    val id: String,
    val districtId: String,
    val platform: String,
    val ip: String,
    val port: String,
    val ipPort: String,
    val url: String,
    val remark: String,
    val state: Int,
    val orderNum: Int
)
