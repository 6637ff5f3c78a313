/*
 * Wraps a non-null OutfallData payload with an integer code and a message that may be null.
 */
package com.elrovia.ep.app.pojo.outfallgf42sx60

data class OutfallResponse(
    val code: Int,
    val message: String?,
    val data: OutfallData
)
