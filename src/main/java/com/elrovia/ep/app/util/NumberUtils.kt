/*
 * Formats a double as a plain decimal string. It rounds to the scale the caller gives or, by
 * default, keeps fewer decimals as the magnitude grows, and it strips trailing zeros.
 */
package com.elrovia.ep.app.util

import cn.hutool.core.util.NumberUtil
import java.math.BigDecimal

/**
 * 数字工具类
 */
object NumberUtils {

    /**
     * 平均数转字符串 对double类型数据进行浮点格式化处理
     *
     * @param value 数值
     * @param scale 保留小数位数，为空或负数时按数值大小决定
     */
    fun avgDoubleFormat(
        value: Double,
        scale: Int? = null,
    ): String {
        try {
            if (value == 0.0) {
                return BigDecimal(value.toString()).stripTrailingZeros().toPlainString()
            }
            // Example: 123.456 gives 123, 12.345 gives 12.3, 1.2 stays 1.2 after stripping, and
            // -45.67 gives -45.7.
            val valueStr = if (scale != null && scale >= 0) {
                NumberUtil.toStr(NumberUtil.round(value, scale))
            } else if (value >= 100 ) {
                NumberUtil.toStr(NumberUtil.round(value, 0))
            } else if (value >= 10) {
                NumberUtil.toStr(NumberUtil.round(value, 1))
            } else if (value > -10) {
                NumberUtil.toStr(NumberUtil.round(value, 2))
            } else if (value > -100) {
                NumberUtil.toStr(NumberUtil.round(value, 1))
            } else {
                NumberUtil.toStr(NumberUtil.round(value, 0))
            }

            return BigDecimal(valueStr).stripTrailingZeros().toPlainString()
        } catch (e: Exception) {
            // NaN or infinite input cannot become a BigDecimal, so its plain toString is returned
            // instead.
            return value.toString()
        }


    }

}
