package com.elrovia.ep.app.pojo.gf

import com.google.gson.annotations.SerializedName

//监测点对象
data class GfMonitoringPoint(
    @SerializedName("Id") val id: String?,
    @SerializedName("Title") val title: String?,
    @SerializedName("ItemList") val itemList: List<GfPollutantItem>?
)
