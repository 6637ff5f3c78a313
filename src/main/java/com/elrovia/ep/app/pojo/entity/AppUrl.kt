/*
 * Data record holding an id, a URL string and a category string.
 */
package com.elrovia.ep.app.pojo.entity

data class AppUrl(
    val id: String, val url: String, val category: String
)
