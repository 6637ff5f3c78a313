/*
 * Data record holding an id, a category, a value and a label.
 */
package com.elrovia.ep.app.pojo.entity

data class AppConfigCategory(
    val id: String, val category: String, val value: String, val label: String
)
