/*
 * Passes an outfall id to OutfallNewestFromServer.getByOutfallId and drops any return value.
 */
package com.elrovia.ep.app.network.platform

private fun fetchNewestByOutfallId(outfallId: String) {
    com.elrovia.ep.app.network.platform.OutfallNewestFromServer.getByOutfallId(outfallId)
}
