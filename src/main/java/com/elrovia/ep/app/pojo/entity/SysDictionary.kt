/*
 * Holds one dictionary entry linked to a parent by id; string conversion yields only its label.
 */
package com.elrovia.ep.app.pojo.entity

/**
 * 数据字典
 */
data class SysDictionary(
    val id: String,
    val value: String,
    val label: String,
    val parentId: String,
    val sort: Int
){
    override fun toString(): String = label
}
