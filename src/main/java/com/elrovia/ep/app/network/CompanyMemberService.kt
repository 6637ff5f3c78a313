/*
 * Retrofit declarations that fetch a single CompanyMember, either by the member's own id or by
 * company id.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.CompanyMember
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * member partner service
 */
interface CompanyMemberService {
    @GET("com/members/get/{id}")
    fun get(@Path("id") id: String): Call<HttpResult<CompanyMember>>

    /**
     * Returns one member, not a list, for the given company id.
     */
    @GET("com/members/getByComId/{comId}")
    fun getByComId(@Path("comId") comId: String): Call<HttpResult<CompanyMember>>
}
