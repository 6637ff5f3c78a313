/*
 * Carries one required creation timestamp for a company user login.
 */
package com.elrovia.ep.app.pojo.entity

import java.util.Date

data class CompanyUserLogin (
    val createTime: Date
)
