/*
 * Bundles two required string identifiers, comId and memberPlanId, into one value with data-class
 * equality.
 */
package com.elrovia.ep.app.pojo.param

data class BuildPayInfoParam (
    val comId: String,
    val memberPlanId: String
){}
