/*
 * Holds app configuration as read-only values; every field except id defaults to zero or an empty
 * string.
 */
package com.elrovia.ep.app.pojo.entity

data class AppConfig(
    val id: String,
    val versionCode: Long = 0L,
    val versionName: String = "",
    val loginUrl: String = "",
    val downloadUrl: String = "",
    val probation: Int = 0,
    val produceVideoUrl: String = "",
    val publicVideoUrl: String = "",
    val officialWebsite: String = "",
    val shareUrl: String = "",
)
