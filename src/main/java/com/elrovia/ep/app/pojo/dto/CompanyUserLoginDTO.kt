package com.elrovia.ep.app.pojo.dto

/**
 * 功能：用户登录参数
 *
 */
data class CompanyUserLoginDTO(
        val username: String,
        val password: String,
        val loginType: String,
        val versionCode: Long,
        val android: String,
        val mobile: String,
        val isGuest: Boolean
)
