/*
 * Links an outfallId to a pollutantId with an integer warn, where warnValue, standValue and
 * updateTime may be null.
 */
package com.elrovia.ep.app.pojo.outfallgf42sx60

data class OutfallPollutant(
     val id: Int,
    val outfallId: String,
    val pollutantId: String,
    val warn: Int,
    val warnValue: String?,
    val standValue: String?,
    val createTime: String,
    val updateTime: String?
)
