/*
 * Pairs an id with a parent id; the parent flag is nullable and may be absent.
 */
package com.elrovia.ep.app.pojo.sx60

data class Sx60ComId(
    val id: String,
    val pId: String,
    val isParent: Boolean?,
)
