/*
 * Bundles a nullable uuid, index and cookie into one immutable value.
 */
package com.elrovia.ep.app.pojo.gf42

/**
 * Equality and hashing compare all three fields, with nulls counted as values.
 */
data class Gf42V1CaptchaBO(
    val uuid: String?,
    val index: Int?,
    val cookie: String?
)
