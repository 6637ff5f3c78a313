/*
 * Holds a per-device audio setting; only volume is mutable after construction.
 */
package com.elrovia.ep.app.pojo.entity

data class DevAudio(
    val id: Long,
    val devId: Long,
    val type: String,
    var volume: Int,
)
