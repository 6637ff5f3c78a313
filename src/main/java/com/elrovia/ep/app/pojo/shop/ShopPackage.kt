/*
 * Immutable record of one shop package: six nullable raw slots, each paired with a same-numbered
 * nullable price string.
 */
package com.elrovia.ep.app.pojo.shop

data class ShopPackage(
	val id: Int,
	val shopId: String,
	val raw1: String?,
	val raw2: String?,
	val raw3: String?,
	val raw4: String?,
	val raw5: String?,
	val raw6: String?,
	val price1: String?,
	val price2: String?,
	val price3: String?,
	val price4: String?,
	val price5: String?,
	val price6: String?
)
