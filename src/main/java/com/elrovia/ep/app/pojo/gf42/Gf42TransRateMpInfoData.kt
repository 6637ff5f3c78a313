package com.elrovia.ep.app.pojo.gf42

/**
 * @Description  监测点传输数据
 */
data class Gf42TransRateMpInfoData(
    val mpId: String,
    val mpName: String,
    val mpType: String,
    val isKao: Int,
    val comple: Gf42TransRateInfoData?,
    val realtime: Gf42TransRateInfoData?,
    )
