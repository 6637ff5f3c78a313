/*
 * Retrofit endpoints that change outfall settings and load outfall details for a company. Each
 * call returns its result wrapped in HttpResult. Several POSTs send one DTO as the request body,
 * while a few settings go as query parameters.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.pojo.dto.OutfallPollutantLowStandValueDTO
import com.elrovia.ep.app.pojo.dto.OutfallPollutantLowWarnValueDTO
import com.elrovia.ep.app.pojo.dto.OutfallPollutantStandValueDTO
import com.elrovia.ep.app.pojo.dto.OutfallPollutantWarnValueDTO
import com.elrovia.ep.app.pojo.dto.OutfallProduceStateDTO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.OutfallPollutant
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OutfallService {

    /**
     * Sends the whole list of outfall pollutants in one request body.
     */
    @POST("v1/outfalls/app/update-batch")
    fun updateBatch(@Body param: List<OutfallPollutant>): Call<HttpResult<String>>

    /**
     * All four warn/stand methods post to this same path and differ only in the DTO type sent as
     * the body.
     */
    @POST("v1/outfalls/app/update/warn")
    fun updateOutfallPollutantLowWarnValue(@Body param: OutfallPollutantLowWarnValueDTO): Call<HttpResult<String>>

    @POST("v1/outfalls/app/update/warn")
    fun updateOutfallPollutantStandValue(@Body param: OutfallPollutantStandValueDTO): Call<HttpResult<String>>

    @POST("v1/outfalls/app/update/warn")
    fun updateOutfallPollutantLowStandValue(@Body param: OutfallPollutantLowStandValueDTO): Call<HttpResult<String>>

    @POST("v1/outfalls/app/update/warn")
    fun updateOutfallPollutantWarnValue(@Body param: OutfallPollutantWarnValueDTO): Call<HttpResult<String>>

    /**
     * Returns an AppUserBO for the given company ID.
     */
    @GET("v1/outfalls/list/outfall/about")
    fun listOutfallAboutApp(@Query("companyId") companyId: String): Call<HttpResult<AppUserBO>>

    /**
     * Sends the change as query parameters on a GET, not in a request body.
     */
    @GET("v1/outfalls/update/abbreviation")
    fun updateOutfallAbbreviation(@Query("id") id: String, @Query("abbreviation") abbreviation: String): Call<HttpResult<String>>

    @POST("v1/outfalls/update/produceState")
    fun updateProduceState(@Body param: OutfallProduceStateDTO): Call<HttpResult<String>>

}
