/*
 * Holds one nullable configuration string, so callers must handle a missing value.
 */
package com.elrovia.ep.app.pojo.entity

data class SysConfig(
    val exception_data_hour: String?
)
