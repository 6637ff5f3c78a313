/*
 * Immutable payment record for a company, optionally linking a MemberPlan and ComMemberLog; the
 * amount is stored as a string.
 */
package com.elrovia.ep.app.pojo.entity

import java.util.Date

data class CompanyPay (
    val id: String,
    val comId: String,
    val comName: String?,
    val subject: String?,
    val memberPlan: MemberPlan?,
    val comMemberLog: ComMemberLog?,
    val payType: String,
    val totalAmount: String,
    val payTime: Date?,
    val createTimeStr: String?,
    val outTradeNo: String,
    val state: Int
)
