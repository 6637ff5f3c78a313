/*
 * Handset brand names kept as compile-time string constants, each spelled with a leading capital,
 * such as Huawei.
 */
package com.elrovia.ep.app.constant

/**
 * @Description : 手机品牌共享信息
 */
object PhoneConstant {
    //--------手机品牌----------
    const val IS_HUAWEI = "Huawei"

    const val IS_XIAOMI = "Xiaomi"

    const val IS_OPPO = "Oppo"

    const val IS_VIVO = "Vivo"

    const val IS_MEIZU = "Meizu"

    const val IS_SAMSUNG = "Samsung"

    //锤子
    const val IS_SMARTISAN = "Smartisan"

    //乐视
    const val IS_LETV = "Letv"

}
