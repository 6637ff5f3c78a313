package com.elrovia.ep.app.pojo.param

// 更新参数整体结构
data class UpdateRelayConfigParam(
    val devId: Long,              // 设备ID
    val circuits: List<RelayCircuitParam> // 回路列表
)
