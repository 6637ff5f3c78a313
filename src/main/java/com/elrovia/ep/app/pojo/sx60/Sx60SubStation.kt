package com.elrovia.ep.app.pojo.sx60

/**
 * Each entry in SubStation is an Sx60Company; there is no separate station type here.
 */
data class Sx60SubStation(
    val SubStation: List<Sx60Company>,
)
