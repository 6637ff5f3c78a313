/*
 * Carries a device's reply: serial number, result status and optional time.
 */
package com.elrovia.ep.app.pojo.entity

import java.util.Date

data class DevReply(
    val sn: String,
    val isa: String,
    val result: String,       // "INIT"=初始化；"SUCCEED"=已创建；"FAILED"=创建失败；"REPEATED"=重复
    val time: Date?

)
