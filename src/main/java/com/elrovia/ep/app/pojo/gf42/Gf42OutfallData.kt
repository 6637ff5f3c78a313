package com.elrovia.ep.app.pojo.gf42

import java.util.ArrayList

/**
 * MpList may be null as well as empty; check for null before iterating.
 */
data class Gf42OutfallData(
    val Id:String,
    val Title:String,
    val Type:Int,
    val MpList: ArrayList<Gf42OutfallMp>?
)
