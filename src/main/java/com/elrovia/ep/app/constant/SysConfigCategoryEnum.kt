/*
 * Pairs each system configuration category with its key string and a display label.
 */
package com.elrovia.ep.app.constant

/**
 * 系统配置类别
 */
enum class SysConfigCategoryEnum (
    val value: String,
    val label: String
){
    version("app_version_code","APP版本")
}
