/*
 * Records one membership change for a company, keeping the previous begin date, end date and vip
 * value beside the new ones.
 */
package com.elrovia.ep.app.pojo.entity

import java.util.Date

data class ComMemberLog(val id: Int, val companyId: String,
                        val companyName: String, val memberBeginOld: Date,
                        val memberEndOld:Date, val vipOld: Int,
                        val memberBegin: Date, val memberEnd: Date,
                        val vip: Int)
