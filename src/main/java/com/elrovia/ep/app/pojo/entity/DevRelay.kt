/*
 * Immutable per-device record of six relay slots, each with a required status and a type.
 */
package com.elrovia.ep.app.pojo.entity

data class DevRelay(
    val id: Long,
    val devId: Long,
    val type: String,
    val relayCode: String,
    val circuitNum: String,
    val sbsj: Int,
    val relay1Status: Int,
    val relay2Status: Int,
    val relay3Status: Int,
    val relay4Status: Int,
    val relay5Status: Int,
    val relay6Status: Int,
    val relay1Type: Int? = 0,
    val relay2Type: Int? = 0,
    val relay3Type: Int? = 0,
    val relay4Type: Int? = 0,
    val relay5Type: Int? = 0,
    val relay6Type: Int? = 0,
)
