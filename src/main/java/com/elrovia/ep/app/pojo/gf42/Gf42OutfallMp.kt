package com.elrovia.ep.app.pojo.gf42

import java.util.ArrayList

/**
 * Property casing stays as given: Id and ItemList capitalized, type lowercase.
 */
data class Gf42OutfallMp(
    val Id: String,
    val ItemList: ArrayList<Gf42OutfallItem>,
    val type: String
    )
