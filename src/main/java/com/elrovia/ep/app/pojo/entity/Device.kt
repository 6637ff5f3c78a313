/*
 * Groups one device's identity fields with its attached settings, text rows, factor list and
 * latest heartbeat, login and upgrade replies.
 */
package com.elrovia.ep.app.pojo.entity

/**
 * Every nested part except devTextList is nullable, so consumers must handle absent parts.
 */
data class Device (
    val id:Long,
    val comId: String,
    val name: String,
    val sn: String,
    val sdkVersion: String,
    val changeTime: Int,
    val offLineAlarm: Byte,
    val devLed: DevLed?,   // 一对一，从
    val devAudio: DevAudio?,

    val devRelay: DevRelay?, // 一对一，从

    val devTextList: ArrayList<DevText>, // 一对多，主

    //天气状态
    val devWeather: DevWeather?, //一对一，从
    val devWeather2: DevWeather?,// 一对一，从

    val devOutfallFactorList: ArrayList<DevOutfallFactor>?,  //一对多，主

    //心跳响应
    val devHeart: DevHeart?,

    //设备登陆响应
    val devShowUp: DevReply?,
    //设备发送版本升级响应
    val devVersionUp: DevReply?
)
