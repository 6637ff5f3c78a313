/*
 * Holds a company account record that needs id, username, trueName and psName when built.
 */
package com.elrovia.ep.app.pojo.entity

/**
 * Every optional field, psCount included, is a String that defaults to an empty string rather than
 * null.
 */
data class CompanyLa(val id: String,
                     val username: String,
                     val trueName: String,
                     val psName: String,
                     val psId: String = "",
                     val regionCode: String = "",
                     val envLinkName: String = "",
                     val envLinkTel: String = "",
                     val userAccountStatus: String = "",
                     val psCount: String = "",
                     val advisePsParm: String = ""
)
