/*
 * Holds a pollutant's code, name and outlutStandard string, and every field may be null.
 */
package com.elrovia.ep.app.pojo.gf

data class GfFactorDetail(
    val pollutantCode: String?,
    val pollutantName: String?,
    val outlutStandard: String?
)
