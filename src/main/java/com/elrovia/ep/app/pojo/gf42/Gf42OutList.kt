package com.elrovia.ep.app.pojo.gf42

import java.util.ArrayList

/**
 * OutList is a mutable ArrayList, so changing it later changes equals and hashCode.
 */
data class Gf42OutList(
    val Id:String,
    val OutList:ArrayList<Gf42OutfallData>,
    val RegionCode:String
)
