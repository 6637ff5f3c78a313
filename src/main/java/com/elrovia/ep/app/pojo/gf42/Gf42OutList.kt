/*
 * Gson fills these properties from the capitalized JSON keys Id, OutList and RegionCode through
 * @SerializedName.
 */
package com.elrovia.ep.app.pojo.gf42

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Gf42OutList(
    @SerializedName("Id") val id:String,
    @SerializedName("OutList") val outList:ArrayList<Gf42OutfallData>,
    @SerializedName("RegionCode") val regionCode:String
)
