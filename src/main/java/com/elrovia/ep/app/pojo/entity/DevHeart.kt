/*
 * Plain immutable record pairing sn and isa with an optional signal and time.
 */
package com.elrovia.ep.app.pojo.entity

import java.util.Date

data class DevHeart(
    val sn: String,
    val isa: String,
    val signal: Int?,
    val time: Date
)
