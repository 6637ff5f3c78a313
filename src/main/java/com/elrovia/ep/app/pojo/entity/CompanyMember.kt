/*
 * Holds one company's membership record, with nullable trial and membership start and end dates.
 */
package com.elrovia.ep.app.pojo.entity

import java.util.Date

data class CompanyMember (
    val id: String,
    val companyId: String,
    val trialBegin: Date?,
    val memberBegin: Date?,
    val memberEnd: Date?,
    val vip: Int
)
