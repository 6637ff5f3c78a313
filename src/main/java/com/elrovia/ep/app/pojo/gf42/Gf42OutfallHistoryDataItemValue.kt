/*
 * Pairs a required label with a value that may be null.
 */
package com.elrovia.ep.app.pojo.gf42

data class Gf42OutfallHistoryDataItemValue(
    val label:String,
    val value:String?
)
