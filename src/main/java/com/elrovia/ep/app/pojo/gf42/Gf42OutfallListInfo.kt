package com.elrovia.ep.app.pojo.gf42

import java.util.ArrayList

/**
 * Description:    排口列表数据
 */
data class Gf42OutfallListInfo(
    val Id: String,
    val OutList: ArrayList<Gf42OutfallData>,
    val RegionCode: String
    )
