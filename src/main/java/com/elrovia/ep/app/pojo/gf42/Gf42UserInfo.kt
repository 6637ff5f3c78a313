/*
 * Holds a user's id, true_name and username as plain strings.
 */
package com.elrovia.ep.app.pojo.gf42

data class Gf42UserInfo(
    val id: String,
    val true_name: String,
    val username: String
    )
