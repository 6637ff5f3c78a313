/*
 * Holds an integer start and end pair; nothing here checks that start is at most end.
 */
package com.elrovia.ep.app.pojo.bo

data class ValidCodeParamBO(
        val start: Int,
        val end: Int
)
