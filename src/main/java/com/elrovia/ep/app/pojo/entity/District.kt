/*
 * Holds one district record whose optional children list nests further districts into a tree.
 */
package com.elrovia.ep.app.pojo.entity

data class District(
    val id: String,
    val parentId: String,
    val label: String,
    val type: String,
    val orderNumber: String,
    val children: ArrayList<District>?
)
