/*
 * Caches a product list as JSON in its own preferences file, separate from the app's main settings
 * file; saving, reading and clearing all use the same file and key.
 */
package com.elrovia.ep.app.util

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.pojo.shop.Product

object CacheUtils {
    private const val PREFS_NAME = "ProductCache"
    private const val KEY_PRODUCT_LIST = "product_list"

    fun getProductList(context: Context): List<Product>? {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Returns null both when nothing is saved and when the saved JSON is malformed, so callers
        // can treat either as a cache miss.
        val productListJson = sharedPreferences.getString(KEY_PRODUCT_LIST, null) ?: return null

        return try {
            val gson = Gson()
            val type = object : TypeToken<List<Product>>() {}.type
            gson.fromJson(productListJson, type)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    /**
     * Overwrites any earlier list; an empty list is stored as an empty JSON array and reads back
     * as an empty list, not null.
     */
    fun saveProductList(context: Context, productList: List<Product>) {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val gson = Gson()
        val productListJson = gson.toJson(productList)

        sharedPreferences.edit().apply {
            putString(KEY_PRODUCT_LIST, productListJson)
            apply()
        }
    }

    fun clearProductList(context: Context) {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        sharedPreferences.edit().apply {
            remove(KEY_PRODUCT_LIST)
            apply()
        }
    }
}
