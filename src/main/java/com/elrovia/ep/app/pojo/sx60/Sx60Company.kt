package com.elrovia.ep.app.pojo.sx60

/**
 * Only the name and address must be passed; every other field defaults to an empty string.
 */
data class Sx60Company(
    val C0070_ENTERPRISE_NAME1: String,
    val C0070_ADDRESS: String,
    val C0070_CORPORATION_DEPUTY: String = "",
    val C0070_LINKMAN: String = "",
    val C0070_MOBILE: String = "",
    val C0070_TELE: String = "",
    val C0070_ENTERPRISE_CODE1: String = "",
)
