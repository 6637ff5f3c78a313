/*
 * Maps each kind of device reply to a numeric start marker and a readable label; only
 * QUERY_RESPONSE's value exceeds one byte.
 */
package com.elrovia.ep.app.udp.constant

enum class BeginEnum(val value: Int, val label: String) {
    WRITE_RESPONSE(
        0x08,
        "写保护应答开始位"
    ),
    UPDATE_CONFIG_RESPONSE(0x0B, "修改配置信息应答消息开始位"),
    QUERY_RESPONSE(0x0206, "查询控制卡应答开始位"),
    Version_2019_RESPONSE(0x0C, "查询版本号应答开始位"),
    Version_2021_RESPONSE(0x12, "查询版本号应答开始位");
}
