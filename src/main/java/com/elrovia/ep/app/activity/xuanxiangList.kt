/*
 * Immutable value holder carrying a single company id string.
 */
package com.elrovia.ep.app.activity

data class xuanxiangList(val companyId: String)
