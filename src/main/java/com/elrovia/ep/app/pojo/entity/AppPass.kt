/*
 * Data record holding an id, a pass string and a category string.
 */
package com.elrovia.ep.app.pojo.entity

data class AppPass(
    val id: String, val pass: String, val category: String
)
