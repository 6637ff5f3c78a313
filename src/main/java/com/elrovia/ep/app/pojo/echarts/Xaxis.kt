/*
 * Holds one x-axis setting: a type string, a boundary-gap flag and a mutable list of string
 * entries.
 */
package com.elrovia.ep.app.pojo.echarts

data class Xaxis(
    val type: String,
    val boundaryGap: Boolean,
    val data: MutableList<String>
)
