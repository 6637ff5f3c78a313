package com.elrovia.ep.app.pojo.sulyg

/**
 * All fields are required and non-null; factor names are held as one string.
 */
data class SuLygOutfallData(
    val xh: String, //排口id
    val jcdmc: String, //排口编号
    val zdlx: String, //排口类型
    val factorNames: String //因子名称
)
