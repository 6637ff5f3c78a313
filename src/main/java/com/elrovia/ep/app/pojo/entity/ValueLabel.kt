/*
 * Pairs a display label with a typed value and a mutable selected flag that starts as false.
 */
package com.elrovia.ep.app.pojo.entity

data class ValueLabel<T>(
    val label: String,
    val value: T,
    var selected: Boolean = false
)
