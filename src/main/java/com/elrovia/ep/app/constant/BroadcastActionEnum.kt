package com.elrovia.ep.app.constant

/**
 * <P>广播类型枚举</P>
 *
 */
enum class BroadcastActionEnum(val value: String, val label: String) {

    /**
     * 刷新电子屏数据
     */
    REFRESH_LED("com.elrovia.ep.app.REFRESH_LED", "刷新电子屏数据");
}
