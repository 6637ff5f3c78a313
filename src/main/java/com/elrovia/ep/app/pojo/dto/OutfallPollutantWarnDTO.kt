/*
 * Pairs an outfall id and a pollutant id with an integer warn value.
 */
package com.elrovia.ep.app.pojo.dto

data class OutfallPollutantWarnDTO(
    val outfallId: String,
    val pollutantId: String,
    val warn: Int
)
