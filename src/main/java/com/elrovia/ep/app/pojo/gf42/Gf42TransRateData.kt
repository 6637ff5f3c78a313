package com.elrovia.ep.app.pojo.gf42

import java.util.ArrayList

/**
 * @Description: 传输率数据
 */
data class Gf42TransRateData(
    val province: String,
    val city: String,
    val regionName: String,
    val isKao: Int,
    val psName: String,
    val comple: Gf42TransRateInfoData?,
    val realtime: Gf42TransRateInfoData?,
    val transMpInfoList: ArrayList<Gf42TransRateMpInfoData>?
    )
