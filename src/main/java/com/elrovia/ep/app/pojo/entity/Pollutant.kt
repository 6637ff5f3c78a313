/*
 * Pollutant record in which only name is a var and can be reassigned.
 */
package com.elrovia.ep.app.pojo.entity

data class Pollutant(
    val id: String,
    val code: String,
    var name: String,
    val cvt: Int,
    val type: String
)
