package com.elrovia.ep.app.pojo.entity

/**
 * 更新屏的天气设置
 * @param beginRow 开始行, 取值1-4
 * @param beginTimeLeft 开始靠左， 取值1-64， 单位为灯珠, 如20就是20个灯珠
 * @param platformSend 平台(APP)发送标志，默认为1
 * @param needTitle 是否需要节目标题
 * @param titleSpace 标题行间距设置， 取值0，1，2
 * @param measure 计量单位（temperature、humidity、PM2.5、PM10、wind、...），长度不超过9个英文字符
 */
data class DevWeather (
    val id: Long,
    val devId: Long,
    val type: String,
    var beginRow: Int,
    var beginTimeLeft: Int,
    var platformSend: Int,
    var needTitle: Int,
    var titleSpace: Int,
    var measure: String? =null,
    var logo: Int
    )
