/*
 * Carries two separate Int counts; no total is stored or derived.
 */
package com.elrovia.ep.app.pojo.bo

data class LedOnlineCountBo(
    val onCount : Int,
    val offCount : Int
) {
}
