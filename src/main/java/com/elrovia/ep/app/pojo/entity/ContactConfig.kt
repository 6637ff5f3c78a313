/*
 * Immutable contact entry whose id, name, phone and category are all required strings.
 */
package com.elrovia.ep.app.pojo.entity

data class ContactConfig (
    val id: String,
    val name: String,                       // 名称
    val phone: String,                      // 联系电话
    val category: String                    // 分类
)
