/*
 * Platform type keys with Chinese labels; several constants share a label and differ only by
 * value.
 */
package com.elrovia.ep.app.constant

/**
 * @Description : 登录时设备类型
 */
enum class PlatformTypeEnum(val value: String, val label: String) {

    gf42_v0("gf42_v0", "国发4.2"),
    gf42("gf42", "国发4.2"),
    GF42_V1("gf42v1", "国发4.2平台V1版本"),
    GF50("gf50", "国发5.0平台"),
     /**
      * GF and gf both carry the value "gf", so value alone cannot tell them apart.
      */
     GF("gf", "国发(垃圾焚烧厂)"),
     gf("gf", "国发"),

    GF42_V12("gf42v12", "国发4.2平台V2版本 (目前仅用于徐州)"),

    sx60("sx60", "三希6.0"),

    sx60_v1("sx60v1", "三希6.0"),

    sx60_v2("sx60v2", "三希6.0"),

    sx60_v3("sx60v3", "三希6.0"),

    lyg("lyg", "连云港"),

    sjzwry("sjzwry", "石家庄独立平台")
}
