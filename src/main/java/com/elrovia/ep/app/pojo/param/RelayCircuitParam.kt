package com.elrovia.ep.app.pojo.param

// 单个回路的更新参数结构
data class RelayCircuitParam(
    val outfallId: String,     // 排口ID
    val factorId: String,         // 因子ID
    val factorOrder: Int,      // 回路顺序
    val feedTime: Int?,               // 回路时间
    val filling: String?,           // 回路投加量
    val relayStatus: Int,          // 回路状态
    val relayType: Int = 0         // 继电器类型（int类型，默认0）
)
