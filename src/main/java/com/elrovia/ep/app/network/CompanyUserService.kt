/*
 * Retrofit declarations for company-user accounts. They cover platform password changes, password
 * expiry, account-name checks, uploading accounts of two kinds, and reading, creating and updating
 * a company's sub-account. Every method returns a Retrofit Call that the caller must execute or
 * enqueue before anything is sent.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.bo.PlatformPassBo
import com.elrovia.ep.app.pojo.dto.AccountDTO
import com.elrovia.ep.app.pojo.dto.ExpirePassDTO
import com.elrovia.ep.app.pojo.dto.SubAccountDTO
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.platform.VerifyPassword
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CompanyUserService {
    /**
     * The two updatePlatformPass overloads share one name but differ by body type, so the
     * argument's static type picks the endpoint. A PlatformPassBo goes to this path, and a
     * VerifyPassword goes to the v3 path below.
     */
    @POST("company/users/update/platform/pass")
    fun updatePlatformPass(@Body param: PlatformPassBo): Call<HttpResult<String>>

    @POST("company/users/v3/update/platform/pass")
    fun updatePlatformPass(@Body param: VerifyPassword): Call<HttpResult<String>>

    @POST("company/users/expire/pass")
    fun expirePass(@Body param: ExpirePassDTO): Call<HttpResult<String>>

    /**
     * The account is sent as a path segment, and the reply carries a bare Int.
     */
    @GET("company/users/check/account/v2/{account}")
    fun checkAccount(@Path("account") account: String): Call<HttpResult<Int>>

    @POST("company/users/insert/sx/account")
    fun uploadSxAccount(@Body param: AccountDTO): Call<HttpResult<String>>

    @POST("company/users/insert/gf/account")
    fun uploadGfAccount(@Body param: AccountDTO): Call<HttpResult<String>>


    /**
     * Returns a single CompanyUser, not a list, for the company id.
     */
    @GET("company/users/get/subAccount/{companyId}")
    fun getSubAccountByCompanyId(@Path("companyId") companyId: String): Call<HttpResult<CompanyUser>>

    @POST("company/users/insert/subAccount")
    fun insertSubAccount(@Body param: SubAccountDTO): Call<HttpResult<String>>

    @POST("company/users/update/subAccount/v2")
    fun updateSubAccount(@Body param: SubAccountDTO): Call<HttpResult<String>>
}
