package com.elrovia.ep.app.pojo.shop

// Элемент сырья
data class ShopPackageItem(
	val raw: String,
	val price: String
)
