/*
 * Outfall record whose abbreviation, platform fields, region code and type are mutable vars, so
 * they can be changed in place, while the other fields are read-only and only updateTime may be
 * null.
 */
package com.elrovia.ep.app.pojo.outfallgf42sx60

data class Outfall (
   val id:  String,
   val  name: String,
    var abbreviation:  String,
    var platform:  String,
    var platformComId:  String,
    var platformOutfallId:  String,
     var regionCode:  String,
     var type:  Int,
   val  district:  String,
    val subid:  String,
    val companyId: String,
    val createTime:  String,
    val updateTime:  String?
)
