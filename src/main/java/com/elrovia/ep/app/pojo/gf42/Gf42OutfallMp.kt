package com.elrovia.ep.app.pojo.gf42

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Property casing stays as given: Id and ItemList capitalized, type lowercase.
 */
data class Gf42OutfallMp(
    @SerializedName("Id") val id: String,
    @SerializedName("ItemList") val itemList: ArrayList<Gf42OutfallItem>,
    val type: String
    )
