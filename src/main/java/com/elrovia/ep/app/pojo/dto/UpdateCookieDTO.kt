package com.elrovia.ep.app.pojo.dto

/**
 * Cookie 更新数据传输对象
 */
data class UpdateCookieDTO(
    val cookie: String,
    val districtId: String,
    val comId: String,
    val expire: String,
    val platform: String
)
