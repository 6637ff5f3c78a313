/*
 * Pairs an outfall id with a pollutant name, plus a mutable select flag.
 */
package com.elrovia.ep.app.pojo.entity

data class OutfallHistory(val outfallId: String, val pollutantName: String, var select: Boolean)
//outfallId: 排口id
//pollutantName：污染物名称
