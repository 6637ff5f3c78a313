/*
 * Response envelope: numeric code, optional message and a list of ShopPackage records.
 */
package com.elrovia.ep.app.pojo.shop

data class ShopPackageResponse(
	val code: Int,
	val message: String?,
	val data: List<ShopPackage>
)
