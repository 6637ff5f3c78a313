/*
 * Immutable company record in which id, name, districtId and address are required. The other
 * strings default to empty, and valueFormat defaults to -1.
 */
package com.elrovia.ep.app.ui.home

data class HomeLon(
    val id: String,
    val name: String,
    val districtId: String,
    val address: String,
    val legalPerson: String = "",
    val epPerson: String = "",
    val epPersonMobile: String = "",
    val legalPersonMobile: String = "",
    val platform: String = "",
    val queryComId: String = "",
    val valueFormat: Int = -1,
)
