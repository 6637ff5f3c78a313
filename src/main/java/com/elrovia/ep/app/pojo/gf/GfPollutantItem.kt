package com.elrovia.ep.app.pojo.gf

import com.google.gson.annotations.SerializedName

//污染物项对象
data class GfPollutantItem(
    @SerializedName("Id") val id: String?,
    @SerializedName("Title") val title: String?
)
