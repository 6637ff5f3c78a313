package com.elrovia.ep.app.pojo.gf

import com.google.gson.annotations.SerializedName

//企业信息
data class GfCompanyInfo(
    @SerializedName("Id") val id: String?,
    @SerializedName("Title") val title: String?,
    @SerializedName("OutList") val outList: List<GfOutfall>?
)
