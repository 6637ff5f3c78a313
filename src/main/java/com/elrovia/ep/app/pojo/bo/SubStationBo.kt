package com.elrovia.ep.app.pojo.bo

/**
 * 排口列表信息
 *
 */
data class SubStationBo(
        val SubStation: List<CompanyBo>
)
