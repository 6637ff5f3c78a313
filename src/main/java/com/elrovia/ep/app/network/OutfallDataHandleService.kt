/*
 * Retrofit declaration that posts an OutfallDataHandleDTO and receives a page of OutfallLiveData
 * records. The page arrives as a PageResult nested inside HttpResult.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.dto.OutfallDataHandleDTO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.entity.PageResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface OutfallDataHandleService {
    @POST("outfall/data/handle/v1")
    fun handle(@Body param: OutfallDataHandleDTO): Call<HttpResult<PageResult<OutfallLiveData>>>
}
