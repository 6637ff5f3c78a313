/*
 * Carries one excess record as String fields, which Gson fills using each property name as the
 * JSON key.
 */
package com.elrovia.ep.app.pojo.bo

import com.google.gson.annotations.SerializedName

/**
 * Only stdvalue is renamed, to read the JSON key Stdvalue; even numeric-looking values stay
 * Strings.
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
    @SerializedName("Stdvalue") val stdvalue: String
)
