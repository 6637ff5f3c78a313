/*
 * Fetches gf42 transfer-rate data for a date and date type, and returns a failure result with code
 * 0 when no platform entry containing the gf42 value is configured.
 */
package com.elrovia.ep.app.network.platform

import com.elrovia.ep.app.constant.GfTransRateDateType
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.gf.gf42.Gf42TransRateService
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.gf42.Gf42TransRateData
import com.elrovia.ep.app.util.PlatformIpUtils

import java.util.Date

object PlatformTransRateDataService {
    fun getTransRate(
        dateType: GfTransRateDateType,
        date: Date
    ): HttpResult<Gf42TransRateData> {
        val result = HttpResult<Gf42TransRateData>(code = 0, message = "获取数据失败！", data = null)
        val platformIp = PlatformIpUtils.getPlatformIpByContains(PlatformTypeEnum.gf42.value)
            ?: return result
        // The lookup has already matched by containment; only dateType and date are passed on, not
        // the platform entry.
        if (platformIp.platform.contains(PlatformTypeEnum.gf42.value)) {
            return Gf42TransRateService.getTransRate(dateType, date)
        }
        return result
    }
}
