/*
 * Wraps a single label and value pair under the property item.
 */
package com.elrovia.ep.app.pojo.gf42

data class Gf42OutfallHistoryDataItem(
    val item:Gf42OutfallHistoryDataItemValue
)
