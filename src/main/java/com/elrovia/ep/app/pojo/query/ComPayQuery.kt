package com.elrovia.ep.app.pojo.query

/**
 * 通用的分页查询结构
 */
data class ComPayQuery(
    val companyId: String,  //公司ID
    val currentPage: Int,   //当前第几页
    val pageSize: Int       //每页多少条记录
)
