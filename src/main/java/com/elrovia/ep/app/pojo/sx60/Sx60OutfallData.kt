/*
 * Carries a sub id, its name and a type string, none of them nullable.
 */
package com.elrovia.ep.app.pojo.sx60

data class Sx60OutfallData(
    val subId: String,
    val subName: String,
    val subTypeForStand: String,
)
