package com.elrovia.ep.app.pojo.bo

/**
 * A program message (index, color, effect, speed, stopTime, content) or, from
 * WeatherWarningConfigActivity, a text written to one row (offsetRow, beginRow, onOff, n, m, txt).
 */
data class ShowTxtDataMessageBo(
    val deviceId: String,
    val index: Int = 0,
    val color: Int = 0,
    val effect: Int = 0,
    val speed: Int = 0,
    val stopTime: Int = 0,
    val content: String = "",
    val audio: Int = 0,
    val offsetRow: Int? = null,
    val beginRow: Int? = null,
    val onOff: Int? = null,
    val n: Int? = null,
    val m: Int? = null,
    val txt: String? = null
)
