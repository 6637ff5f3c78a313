/*
 * Pairs each app web-address category key string with a Chinese display label.
 */
package com.elrovia.ep.app.constant

/**
 * @description：APP隐私网址
 */
enum class AppUrlCategoryEnum(val value: String, val label: String) {
    PRIVACY("privacy", "隐私政策"),

    PAY("pay", "支付页面"),

    APP_TEACH("app_teach", "APP使用教程"),

    APP_CZYXJC("app_czyxjc", "APP常驻运行教程")
}
