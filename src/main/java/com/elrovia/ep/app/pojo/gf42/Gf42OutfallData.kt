/*
 * Gson binds the capitalized JSON keys Id, Title, Type and MpList to these properties; mpList is
 * nullable, so readers must handle null.
 */
package com.elrovia.ep.app.pojo.gf42

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Gf42OutfallData(
    @SerializedName("Id") val id:String,
    @SerializedName("Title") val title:String,
    @SerializedName("Type") val type:Int,
    @SerializedName("MpList") val mpList: ArrayList<Gf42OutfallMp>?
)
