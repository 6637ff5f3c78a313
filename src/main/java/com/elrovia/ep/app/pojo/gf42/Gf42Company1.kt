package com.elrovia.ep.app.pojo.gf42

/**
 * 国发4.2(V1) 企业信息接口的应答（键名中的 "." 已替换为 "_"），企业字段从 data 中读取。
 */
data class Gf42Company1(
    val code: Int = 0,
    val msg: String? = null
)
