/*
 * Data record holding an id, a value and a label for it.
 */
package com.elrovia.ep.app.pojo.entity

data class AppHint(
    val id: String, val value: String, val label: String
)
