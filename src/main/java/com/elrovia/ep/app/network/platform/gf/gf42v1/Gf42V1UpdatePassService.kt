/*
 * Password change reuses Gf42UpdatePassService with the GF42_V1 platform type value and
 * JsUtilsGf42V1.encryptPassword as the password encoder, matching the encoding used by
 * Gf42V1LoginService.
 */
package com.elrovia.ep.app.network.platform.gf.gf42v1

import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.gf.gf42.Gf42UpdatePassService
import com.elrovia.ep.app.pojo.platform.UpdatePass
import com.elrovia.ep.app.pojo.platform.UpdatePassResult
import com.elrovia.ep.app.util.JsUtilsGf42V1

/**
 * 国发4.2(V1)平台修改密码：与国发4.2相同的接口，密码用 V1 平台的加密脚本加密。
 */
object Gf42V1UpdatePassService {
    fun updatePass(updatePass: UpdatePass): UpdatePassResult =
        Gf42UpdatePassService.updatePass(updatePass, PlatformTypeEnum.GF42_V1.value, JsUtilsGf42V1::encryptPassword)
}
