/*
 * Mutable holder for a cookie and an X range, both kept as strings that start empty and can be
 * reassigned.
 */
package com.elrovia.ep.app.pojo.sx60

data class SxCaptchaBO(
    var cookie: String = "",
    var validRangeX: String = "",
)
