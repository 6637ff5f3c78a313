package com.elrovia.ep.app.pojo.gf

import com.google.gson.annotations.SerializedName

//排放口对象
data class GfOutfall(
    @SerializedName("Id") val id: String?,
    @SerializedName("Title") val title: String?,
    @SerializedName("Type") val type: Int?,
    @SerializedName("MpList") val mpList: List<GfMonitoringPoint>?
)
