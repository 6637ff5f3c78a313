/*
 * Holds one company record as strings: id, name and address are required, and the other four
 * fields default to empty strings when omitted.
 */
package com.elrovia.ep.app.pojo.gf42

data class Gf42Company(
    val id:String,
    val psBaseInfoEntity_baseEntity_ps_name:String,
    val psBaseInfoEntity_baseEntity_address: String,
    val psBaseInfoEntity_baseEntity_corporation_name: String = "",
    val psBaseInfoEntity_contactEntity_environment_principal: String = "",
    val psBaseInfoEntity_contactEntity_mobile_phone: String = "",
    val psBaseInfoEntity: String = "",
)
