/*
 * Response wrapper with an integer code, an optional message and a non-null list of DataItem
 * records.
 */
package com.elrovia.ep.app.pojo.outfallgf42sx60

data class OutfallPollerResponse(
    val code: Int,
    val message: String?,
    val data: List<DataItem>
)
