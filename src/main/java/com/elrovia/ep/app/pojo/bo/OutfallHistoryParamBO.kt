/*
 * Holds the parameters of an outfall history query: data type, begin and end time, and paging that
 * defaults to page 1 of 30 rows.
 */
package com.elrovia.ep.app.pojo.bo

data class OutfallHistoryParamBO(
        var outfallId: String,
        /**数据类型*/
        var dataType: String,
        /**开始时间*/
        var beginTime: String,
        /**结束时间*/
        var endTime: String,
        /**分页条码码*/
        var pageNumber: Int = 1,
        /**分页条码大小*/
        var pageSize: Int = 30,

        var companyId: String = ""
)
