/*
 * Immutable configuration entry whose generated equality compares all seven fields.
 */
package com.elrovia.ep.app.pojo.entity

data class SysConfigData(
    val id: Int,
    val category: String,
    val value: String,
    val label: String,
    val remark: String,
    val createTime: String,
    val updateTime: String
)
