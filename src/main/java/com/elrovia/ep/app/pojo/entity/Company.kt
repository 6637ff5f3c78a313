/*
 * Describes a company built from four required values, with optional strings defaulting to empty
 * and valueFormat to -1.
 */
package com.elrovia.ep.app.pojo.entity

/**
 * Changing the mutable name also changes the generated equals and hashCode.
 */
data class Company(val id: String,
                   var name: String,
                   val districtId: String,
                   val address: String,
                   val legalPerson: String = "",
                   val epPerson: String = "",
                   val epPersonMobile: String = "",
                   val legalPersonMobile: String = "",
                   val platform: String = "",
                   val queryComId: String = "",
                   val updateKey: String = "",
                   val companyVersion: String = "",
                   val valueFormat: Int = -1
)
