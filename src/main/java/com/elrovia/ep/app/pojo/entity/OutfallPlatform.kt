/*
 * Immutable record mapping an outfall and company to their identifiers under a platform and
 * region.
 */
package com.elrovia.ep.app.pojo.entity

data class OutfallPlatform(
  val id: String,
  val outfallId: String,
  val companyId: String,
  val platform: String,
  val platformComId: String,
  val platformOutfallId: String,
  val regionCode: String
)
