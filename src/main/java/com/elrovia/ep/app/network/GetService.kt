/*
 * Plain GET to any URL supplied per call, returning the unparsed body.
 */
package com.elrovia.ep.app.network

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface GetService {
    @GET
    fun fetchData(@Url url: String) : Call<ResponseBody>
}
