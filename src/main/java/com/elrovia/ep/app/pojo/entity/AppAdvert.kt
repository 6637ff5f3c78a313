/*
 * Data record pairing an id with an image URL and a click URL.
 */
package com.elrovia.ep.app.pojo.entity

data class AppAdvert(
    val id: String, val imageUrl: String, val clickUrl: String
)
