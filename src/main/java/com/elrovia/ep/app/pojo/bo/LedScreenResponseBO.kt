/*
 * Holds an sn, a result string and a Long responseTime.
 */
package com.elrovia.ep.app.pojo.bo

data class LedScreenResponseBO(
    val sn : String,
    val result : String,
    val responseTime : Long
)
