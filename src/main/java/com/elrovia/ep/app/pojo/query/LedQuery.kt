/*
 * Immutable value holder whose only content is a company identifier string.
 */
package com.elrovia.ep.app.pojo.query

data class LedQuery(
    val companyId: String
)
