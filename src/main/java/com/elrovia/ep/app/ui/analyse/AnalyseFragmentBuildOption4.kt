package com.elrovia.ep.app.ui.analyse

/**
 * 构建Option时使用的 toDouble 函数
 */
internal val AnalyseFragment.buildOption4: (Number) -> Double
    get() = { value: Number -> value.toDouble() }
