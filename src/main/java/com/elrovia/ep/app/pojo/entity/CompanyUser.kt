/*
 * Company user account data; every property has a default, so an instance can be built without
 * arguments.
 */
package com.elrovia.ep.app.pojo.entity

import java.util.Date

/**
 * Only districtId, username, password and rightPass can be reassigned after construction.
 */
data class CompanyUser (
    val id: String = "",
    val companyId: String = "",
    var districtId: String = "",    //销售区间
    val category: String = "",
    var username: String = "",
    var password: String = "",
    var rightPass: Int = 1,
    val remark: String = "",
    val token: String = "",
    val updateTime: Date? = null
)
