package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.SysDictionary

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * app客户端-系统字典接口服务层
 *
 */
interface SysDictionaryService {

    /**
     * 根据字典类别id查询字典信息
     * @param parentId 字典类别id
     * @return
     */
    @GET("v1/dictionaries/app/list/parentId/{parentId}")
    fun listByParentId(@Path("parentId") parentId: String): Call<HttpResult<List<SysDictionary>>>
}
