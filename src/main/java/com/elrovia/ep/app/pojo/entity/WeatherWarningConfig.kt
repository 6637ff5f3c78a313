package com.elrovia.ep.app.pojo.entity

/**
 * 天气预警配置
 */
data class WeatherWarningConfig(
    val devId: Int,
    val type: String,
    val beginRow: Int,
    val beginTimeLeft: Int,
    val platformSend: String,
    val needTitle: String,
    val titleSpace: Int//半角前空格
)
