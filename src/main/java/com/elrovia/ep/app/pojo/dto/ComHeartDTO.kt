/*
 * Bundles the company id, name and district id with an android string and a Long versionCode.
 */
package com.elrovia.ep.app.pojo.dto

data class ComHeartDTO(
        val comId: String,
        val comName: String,
        val districtId: String,
        val android: String,
        val versionCode: Long
)
