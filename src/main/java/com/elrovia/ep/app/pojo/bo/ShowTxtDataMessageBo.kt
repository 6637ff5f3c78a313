package com.elrovia.ep.app.pojo.bo

/**
 * Only audio has a default of 0; every other field is required.
 */
data class ShowTxtDataMessageBo(
    val deviceId: String,
    val index: Int,
    val color: Int,
    val effect: Int,
    val speed: Int,
    val stopTime: Int,
    val content: String,
    val audio: Int = 0
)
