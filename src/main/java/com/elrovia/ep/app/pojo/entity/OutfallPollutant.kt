/*
 * Pollutant settings for one outfall: outfallId and cvt are fixed, the rest mutable, with value
 * fields held as nullable strings.
 */
package com.elrovia.ep.app.pojo.entity

data class OutfallPollutant(
  val outfallId: String,
  var pollutantId: String,
  var warn: Int,
  val cvt: Int,
  var hengzhiwarn: Int,
  var hengzhiwarnValue: String?,
  var warnValue: String?,
  var standValue: String?,
  var lowWarnValue: String?,
  var lowStandValue: String?,
  var pollutantSort: Int,
  var filling: String?,
  var autoUpdate: Int
)
