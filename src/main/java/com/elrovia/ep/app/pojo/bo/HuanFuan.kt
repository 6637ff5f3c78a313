/*
 * Holds six non-null Double values in fields no2 through pm10.
 */
package com.elrovia.ep.app.pojo.bo

data class HuanFuan(
    val  no2:Double,
    val  so2:Double,
    val  co2:Double,
    val  o2:Double,
    val  pm2_5:Double,
    val  pm10:Double

)
