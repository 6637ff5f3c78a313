package com.elrovia.ep.app.util

import cn.hutool.core.util.NumberUtil

import java.math.BigDecimal

/**
 * 预测值转换格式 - 数值(美观化) / 非数值
 * 注: 数值去掉小数点后的无效0, 非数值原样输出
 */
fun predictedValueFormat(value: String?): String {
    return try {
        when {
            value.isNullOrBlank() -> "-"
            // "12.500" gives "12.5"; "100.00" gives "100", since toPlainString avoids "1E+2".
            NumberUtil.isNumber(value) -> BigDecimal(value).stripTrailingZeros().toPlainString()
            else -> value
        }
    } catch (ex: Exception) {
        value ?: "-"
    }
}
