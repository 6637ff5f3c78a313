/*
 * Password change for this platform reuses Gf42UpdatePassService, passing the gf42_v0 platform
 * type value so the shared code acts for this platform.
 */
package com.elrovia.ep.app.network.platform.gf.gf42_v0

import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.gf.gf42.Gf42UpdatePassService
import com.elrovia.ep.app.pojo.platform.UpdatePass
import com.elrovia.ep.app.pojo.platform.UpdatePassResult

/**
 * 国发4.2(V0)平台修改密码：与国发4.2相同的接口。
 */
object Gf42V0UpdatePassService {
    fun updatePass(updatePass: UpdatePass): UpdatePassResult =
        Gf42UpdatePassService.updatePass(updatePass, PlatformTypeEnum.gf42_v0.value)
}
