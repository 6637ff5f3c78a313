package com.elrovia.ep.app.pojo.param

// 更新离线告警参数
data class UpdateOffLineAlarmParam(
    val id: String,          // 记录ID
    val offLineAlarm: Byte     // 离线告警状态
)
