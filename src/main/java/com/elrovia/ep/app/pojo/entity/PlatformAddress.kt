package com.elrovia.ep.app.pojo.entity

/**
 * 平台地址
 */
data class PlatformAddress(
    val id: String,
    val district: String,
    val type: String,
    val ip: String,
    val port: Int,
    val url: String,
    val param: String,
    val method: String
)
