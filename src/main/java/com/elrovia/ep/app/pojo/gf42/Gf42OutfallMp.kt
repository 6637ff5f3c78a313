package com.elrovia.ep.app.pojo.gf42

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The platform's JSON names Id and ItemList capitalized and type lowercase.
 */
data class Gf42OutfallMp(
    @SerializedName("Id") val id: String,
    @SerializedName("ItemList") val itemList: ArrayList<Gf42OutfallItem>,
    val type: String
    )
