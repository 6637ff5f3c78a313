package com.elrovia.ep.app.pojo.bo

/**
 * Every field, including values and date-times, is a String, so parse before comparing or sorting.
 */
data class ExcessBo(
    val EntNames : String,
    val sCity : String,
    val sSubId : String,
    val sSubName : String,
    val sControlLevel : String,
    val sAlarmLevel : String,
    val sItem : String,
    val sItemcode : String,
    val sValue : String,
    val sSuperscalar : String,
    val sDateTime : String,
    val PId : String,
    val DateTim1 : String,
    val Cvtval : String,
    val Stdvalue : String
)
