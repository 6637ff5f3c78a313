/*
 * Routes registration-time platform calls to the service that matches the platform string stored
 * on a PlatformIp. login picks a login service, getOutfallList fetches outfall entries, and
 * getCompany takes the first entry of such a list to fetch company data, so getCompany expects a
 * list like the one getOutfallList returns. Each method starts from a default result and replaces
 * it only when a branch matches, so an unknown platform gets the default back.
 */
package com.elrovia.ep.app.network.platform

import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.gf.gf.GfLoginService
import com.elrovia.ep.app.network.platform.gf.gf.GfRegisterService
import com.elrovia.ep.app.network.platform.gf.gf42.Gf42LoginService
import com.elrovia.ep.app.network.platform.gf.gf42.Gf42RegisterService
import com.elrovia.ep.app.network.platform.gf.gf42_v0.Gf42V0RegisterService
import com.elrovia.ep.app.network.platform.gf.gf42v1.Gf42V1LoginService
import com.elrovia.ep.app.network.platform.gf.gf42v1.Gf42V1RegisterService
import com.elrovia.ep.app.network.platform.gf.gf50.Gf50LoginService
import com.elrovia.ep.app.network.platform.sjz.SJZLoginService
import com.elrovia.ep.app.network.platform.sulyg.SuLygLoginService
import com.elrovia.ep.app.network.platform.sulyg.SuLygRegisterService
import com.elrovia.ep.app.network.platform.sx.sx60.Sx60LoginService
import com.elrovia.ep.app.network.platform.sx.sx60.Sx60RegisterService
import com.elrovia.ep.app.network.platform.sx.sx60_v1.Sx60V1LoginService
import com.elrovia.ep.app.network.platform.sx.sx60_v2.Sx60V2LoginService
import com.elrovia.ep.app.network.platform.sx.sx60_v3.Sx60V3LoginService
import com.elrovia.ep.app.pojo.dto.OutfallRegisterParamDTO
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.platform.LoginResult

import java.util.ArrayList

/**
 * Holds no state; every method works only from its arguments.
 */
object PlatformRegisterService {
    fun login(loginUser: CompanyUser, platformIp: PlatformIp): LoginResult {
        // This empty LoginResult is returned when the platform matches none of the checks below.
        var loginResult = LoginResult()
        // The checks are separate ifs using exact string equality, and every branch passes true as
        // the third argument; gf42_v0 logs in through Gf42LoginService, the same service as gf42.
        if (platformIp.platform == PlatformTypeEnum.gf42_v0.value)
            loginResult = Gf42LoginService.login(loginUser, platformIp, true)
        if (platformIp.platform == PlatformTypeEnum.gf42.value)
            loginResult = Gf42LoginService.login(loginUser, platformIp, true)
        if (platformIp.platform == PlatformTypeEnum.GF42_V1.value)
            loginResult = Gf42V1LoginService.login(loginUser, platformIp, true)
        if (platformIp.platform == PlatformTypeEnum.GF50.value)
            loginResult = Gf50LoginService.login(loginUser, platformIp, true)
        if (platformIp.platform == PlatformTypeEnum.GF.value)
            loginResult = GfLoginService.login(loginUser, platformIp, true)
        if (platformIp.platform == PlatformTypeEnum.sx60.value)
            loginResult = Sx60LoginService.login(loginUser, platformIp, true)
        if (platformIp.platform == PlatformTypeEnum.sx60_v1.value)
            loginResult = Sx60V1LoginService.login(loginUser, platformIp, true)
        if (platformIp.platform == PlatformTypeEnum.sx60_v2.value)
            loginResult = Sx60V2LoginService.login(loginUser, platformIp, true)
        if (platformIp.platform == PlatformTypeEnum.sx60_v3.value)
            loginResult = Sx60V3LoginService.login(loginUser, platformIp, true)
        if (platformIp.platform == PlatformTypeEnum.lyg.value)
            loginResult = SuLygLoginService.login(loginUser, platformIp, true)
        if (platformIp.platform == PlatformTypeEnum.sjzwry.value)
            loginResult = SJZLoginService.login(loginUser, platformIp, true)
        return loginResult
    }


    /**
     * 获取排放口信息【注册使用】
     */
    fun getOutfallList(platformIp: PlatformIp): HttpResult<ArrayList<OutfallRegisterParamDTO>> {
        // This failure result, with code 0 and a message asking the user to retry or contact the
        // service provider, is returned unchanged when no branch below matches.
        var result =
            HttpResult<ArrayList<OutfallRegisterParamDTO>>(
                code = 0,
                message = "获取排放口信息失败，请稍后再试，或者联系示例服务商进行配置！",
                data = null
            )
        if (platformIp.platform == PlatformTypeEnum.gf42_v0.value)
            result = Gf42V0RegisterService.getOutfallList(platformIp)
        if (platformIp.platform == PlatformTypeEnum.gf42.value)
            result = Gf42RegisterService.getOutfallList(platformIp)
        if (platformIp.platform == PlatformTypeEnum.GF42_V1.value)
            result = Gf42V1RegisterService.getOutfallList(platformIp)
        // GF50 reuses the Gf42V1 register service for its outfall list.
        if (platformIp.platform == PlatformTypeEnum.GF50.value)
            result = Gf42V1RegisterService.getOutfallList(platformIp)
        if (platformIp.platform == PlatformTypeEnum.GF.value)
            result = GfRegisterService.getOutfallList(platformIp)
        // Unlike the equality checks above, this uses substring containment, so any platform
        // string that contains the sx60 value goes to Sx60RegisterService, not only an exact
        // match.
        if (platformIp.platform.contains(PlatformTypeEnum.sx60.value)) {
            result = Sx60RegisterService.getOutfallList(platformIp)
        }
        if (platformIp.platform == PlatformTypeEnum.lyg.value) {
            result = SuLygRegisterService.getOutfallList(platformIp)
        }
        // sjzwry shares the SuLyg outfall lookup with lyg.
        if (platformIp.platform == PlatformTypeEnum.sjzwry.value) {
            result = SuLygRegisterService.getOutfallList(platformIp)
        }

        return result
    }

    /**
     * 获取企业信息【注册使用】
     */
    fun getCompany(
        platformIp: PlatformIp,
        outfallList: ArrayList<OutfallRegisterParamDTO>
    ): HttpResult<Company> {
        // This failure result with code 0 comes back for any platform that no branch below
        // handles.
        var result =
            HttpResult<Company>(
                code = 0,
                message = "获取企业信息失败，请稍后再试，或者联系示例服务商进行配置！",
                data = null
            )
        // The non-sx60 branches read outfallList[0] without a size check, so those platforms need
        // a non-empty list or the indexing throws IndexOutOfBoundsException; only the first
        // outfall is used.
        if (platformIp.platform == PlatformTypeEnum.gf42_v0.value)
            result = Gf42V0RegisterService.getCompany(platformIp, outfallList[0])
        if (platformIp.platform == PlatformTypeEnum.gf42.value)
            result = Gf42RegisterService.getCompany(platformIp, outfallList[0])
        if (platformIp.platform == PlatformTypeEnum.GF42_V1.value)
            result = Gf42V1RegisterService.getCompany(platformIp, outfallList[0])
        if (platformIp.platform == PlatformTypeEnum.GF50.value)
            result = Gf42V1RegisterService.getCompany(platformIp, outfallList[0])
        if (platformIp.platform == PlatformTypeEnum.GF.value)
            result = GfRegisterService.getCompany(platformIp, outfallList[0])
        if (platformIp.platform.contains(PlatformTypeEnum.sx60.value)) {
            // For sx60 platforms an empty list keeps the default failure result instead of
            // throwing.
            if (outfallList.isNotEmpty()) {
                result = Sx60RegisterService.getCompany(platformIp, outfallList[0])
            }
        }
        // lyg ignores the outfall list entirely, and sjzwry has no branch here, so sjzwry always
        // gets the default failure result.
        if (platformIp.platform == PlatformTypeEnum.lyg.value) {
            result = SuLygRegisterService.getCompany(platformIp)
        }
        return result
    }
}
