package com.elrovia.ep.app.pojo.gf42

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Description:    排口列表数据
 */
data class Gf42OutfallListInfo(
    @SerializedName("Id") val id: String,
    @SerializedName("OutList") val outList: ArrayList<Gf42OutfallData>,
    @SerializedName("RegionCode") val regionCode: String
    )
