/*
 * Immutable record pairing a hint string with an id and category.
 */
package com.elrovia.ep.app.pojo.entity

data class HintConfig(
    val id:String,
    val hint:String,
    val category:String
)
