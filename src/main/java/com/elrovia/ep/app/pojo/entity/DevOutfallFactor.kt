/*
 * Links a device to an outfall and factor, ordered by factorOrder; feedTime may be null.
 */
package com.elrovia.ep.app.pojo.entity

data class DevOutfallFactor(
    val id: Long,
    val devId: Long,
    val outfallId: String,
    val factorId: String,
    val factorOrder: Int,
    val feedTime: Int?
) {
}
