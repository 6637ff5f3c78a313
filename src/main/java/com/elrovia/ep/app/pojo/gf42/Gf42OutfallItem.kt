/*
 * Carries only a title, which Gson reads from the JSON key Title.
 */
package com.elrovia.ep.app.pojo.gf42

import com.google.gson.annotations.SerializedName

data class Gf42OutfallItem(
    @SerializedName("Title") val title:String,
)
