/*
 * Holds six nullable image strings for the shop given by shopId.
 */
package com.elrovia.ep.app.pojo.shop

data class ShopRaw(
	val shopId: String,
	val image1: String?,
	val image2: String?,
	val image3: String?,
	val image4: String?,
	val image5: String?,
	val image6: String?
)
