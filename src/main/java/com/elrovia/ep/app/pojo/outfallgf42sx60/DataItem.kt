/*
 * Element type of OutfallPollerResponse.data, holding an integer id plus string ids, region code
 * and timestamps, all read-only and non-null.
 */
package com.elrovia.ep.app.pojo.outfallgf42sx60

data class DataItem(
    val id: Int,
    val outfallId:  String ,
    val companyId: String,
    val platform: String,
    val platformComId: String,
    val platformOutfallId: String,
    val regionCode: String,
    val createTime: String,
    val updateTime: String
)
