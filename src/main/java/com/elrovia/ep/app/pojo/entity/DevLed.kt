/*
 * Immutable per-device record of a type plus integer width and height.
 */
package com.elrovia.ep.app.pojo.entity

data class DevLed(
    val id: Long,
    val devId: Long,
    val type: String,
    val width: Int,
    val height: Int
) {
}
