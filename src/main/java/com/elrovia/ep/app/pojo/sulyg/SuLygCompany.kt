package com.elrovia.ep.app.pojo.sulyg

/**
 * Id, name and address are required; contact fields default to empty strings.
 */
data class SuLygCompany(
    val xh: String, //企业id

    val wrymc: String, //企业名称
    val dwdz: String, //地址
    val frdb: String = "", //法人
    val lxdh: String = "", //联系电话
    val hblxr: String = "", //环保联系人
    val hbrlxdh: String = "" //环保联系人电话
)
