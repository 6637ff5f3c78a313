/*
 * Network-type codes as digit strings, starting from 0 for no network.
 */
package com.elrovia.ep.app.constant

/**
 * @description：网络类型枚举值
 */
enum class NetworkTypeEnum(val value: String, val label: String) {



    NONE("0", "没有网络"),
    WIFI("1", "WIFI网络"),
    WAP("2", "WAP网络"),
    NET("3", "NET网络")
}
