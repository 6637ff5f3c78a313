package com.elrovia.ep.app.pojo.dto

/**
 * 功能：密码过期
 *
 */
data class ExpirePassDTO(
        val id: String,
        val password: String
)
