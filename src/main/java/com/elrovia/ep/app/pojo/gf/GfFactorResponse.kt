/*
 * Wraps a nullable list of GfFactorDetail rows, so callers must handle a missing list.
 */
package com.elrovia.ep.app.pojo.gf

data class GfFactorResponse(
    val rows: List<GfFactorDetail>?
)
