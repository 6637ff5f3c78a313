package com.elrovia.ep.app.pojo.entity

import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.SystemUtil

/**
 * Exception log.
 *
 */
data class ExceptLog(
    val android: String = SystemUtil.getAndroidVersion() ?: "",
    val companyId: String = CompanyUtils.get()?.id ?: "",
    val mobileCategory: String = SystemUtil.getSystemModel() ?: "",
    val mobileCompany: String = SystemUtil.getDeviceBrand() ?: "",
    val username: String = CompanyUserUtils.get()?.username ?: "",
    val password: String = "",
    val versionCode: String = SystemUtil.getVersionCode().toString(),
    var content: String = ""
)
