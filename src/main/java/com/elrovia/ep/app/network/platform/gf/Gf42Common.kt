/*
 * Shared value handling for data from the 4.2 platform.
 */
package com.elrovia.ep.app.network.platform.gf

import cn.hutool.core.util.NumberUtil
import com.elrovia.ep.app.util.NumberUtils

/**
 * 国发4.2 平台数据的公共处理
 */
object Gf42Common {

    /**
     * 取因子的有效值：折算值是数字时取折算值，否则取实测均值；isFormat 为 true 时按数值大小保留小数位。
     * 两者都不是数字时原样返回实测均值。
     */
    fun validValue(zsValue: String?, avgValue: String?, isFormat: Boolean = true): String? {
        // Example: zsValue "12.3" with avgValue "10" gives 12.3. A null or non-numeric zsValue
        // falls back to avgValue, and if neither is numeric, avgValue comes back unchanged,
        // possibly null.
        val value = listOf(zsValue, avgValue).firstOrNull { NumberUtil.isNumber(it) } ?: return avgValue
        return if (isFormat) NumberUtils.avgDoubleFormat(value!!.toDouble()) else value
    }
}
