/*
 * Groups an Outfall list with an OutfallPollutant list, and neither list may be null.
 */
package com.elrovia.ep.app.pojo.outfallgf42sx60

data class OutfallData(
    val outfallList: List<Outfall>,
    val outfallPollutantList: List<OutfallPollutant>
)
