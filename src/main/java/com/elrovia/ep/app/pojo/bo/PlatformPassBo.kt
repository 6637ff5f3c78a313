/*
 * Pairs an id with its password; both are required, non-null strings.
 */
package com.elrovia.ep.app.pojo.bo

data class PlatformPassBo(
    val id: String,
    val password: String
)
