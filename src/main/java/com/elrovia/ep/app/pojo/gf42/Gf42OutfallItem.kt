package com.elrovia.ep.app.pojo.gf42

/**
 * Holds only Title, so equality and hashCode compare that one string.
 */
data class Gf42OutfallItem(
    val Title:String,
)
