/*
 * Record holding raw bytes in originData plus string fields; version alone is mutable, defaults to
 * null and can be set after construction.
 */
package com.elrovia.ep.app.pojo.entity

data class UdpLed(
    val sourceIp: String?,
    val ip: String,
    val sn: String,
    val name: String,
    val width: String,
    val height: String,
    val gateway: String,
    val serverIp: String,
    val isCheck: Boolean,
    val originData: ByteArray,
    var version: String? = null,
    val dp: String,
    val lightMode: String,
    val light: String
)
