/*
 * Holds nullable ip and version strings plus an sn that defaults to null.
 */
package com.elrovia.ep.app.pojo.entity

data class LedVersion(val ip: String?, val sn: String? = null, val version: String?)
