/*
 * Holds one shop product's price, status, purchase quantity, image and display text as read-only
 * values.
 */
package com.elrovia.ep.app.pojo.shop

/**
 * All properties are val, so changes go through the generated copy function.
 */
data class Product(
    val shopId: String, // 商品ID
    val name: String, // 商品名称
    val price: Double, // 商品价格
    val imageUrl: String,
    val status: Int,
    val title: String,
    val titleone: String,
    val titletow: String,
    val buyquantity: Int,
    val titleoneraw: String,
    val titletowraw: String,
    val detail: String
)
