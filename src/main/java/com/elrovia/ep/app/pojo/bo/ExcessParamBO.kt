package com.elrovia.ep.app.pojo.bo

/**
 * Query parameters for excess data; [page] is mutable so the same object can be reused for paging.
 */
data class ExcessParamBO(
    val overType:Int,
    val alarmType:Int,
    val threadValue:Int,
    val showValidate:Int,
    val startTime:String,
    val endTime:String,
    val subIds:String,
    val itemCodes:String,
    var page:Int,
    val row:Int
)
