/*
 * Holds one company record that Gson reads from upper-case JSON keys, where only name and address
 * must be supplied.
 */
package com.elrovia.ep.app.pojo.sx60

import com.google.gson.annotations.SerializedName

data class Sx60Company(
    @SerializedName("C0070_ENTERPRISE_NAME1") val c0070_ENTERPRISE_NAME1: String,
    @SerializedName("C0070_ADDRESS") val c0070_ADDRESS: String,
    @SerializedName("C0070_CORPORATION_DEPUTY") val c0070_CORPORATION_DEPUTY: String = "",
    @SerializedName("C0070_LINKMAN") val c0070_LINKMAN: String = "",
    @SerializedName("C0070_MOBILE") val c0070_MOBILE: String = "",
    @SerializedName("C0070_TELE") val c0070_TELE: String = "",
    val C0070_ENTERPRISE_CODE1: String = "",
)
