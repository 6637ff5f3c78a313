/*
 * Retrofit declaration that lists member plans for a company, sending the company id as a query
 * parameter, not a path segment.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.MemberPlan
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface MemberPlanService {
    @GET("member-plan/list")
    fun getMemberPlanList(@Query("companyId") companyId: String): Call<HttpResult<ArrayList<MemberPlan>>>
}
