/*
 * Describes one outfall by its name, type, company and region, plus its platform and platform-side
 * company and outfall ids.
 */
package com.elrovia.ep.app.pojo.bo

data class OutfallItem(
    val name: String,
    val id: String,
    val type: String,
    val outfallid: String,
    val companyid: String,
    val platform: String,
    val platformcomid: String,
    val platformoutfallid: String,
    val region: String
)
