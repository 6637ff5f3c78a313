/*
 * Routes V1 password changes through Sx60V3UpdatePassService with the sx60_v1 platform value;
 * updatePass adds the same fixed true argument as the other 6.0 variants.
 */
package com.elrovia.ep.app.network.platform.sx.sx60_v1

import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.sx.sx60_v3.Sx60V3UpdatePassService
import com.elrovia.ep.app.pojo.platform.UpdatePass
import com.elrovia.ep.app.pojo.platform.UpdatePassResult

/**
 * 山西6.0(V1)平台修改密码：与 6.0 系列相同的接口。
 */
object Sx60V1UpdatePassService {
    fun updatePass(updatePass: UpdatePass): UpdatePassResult =
        Sx60V3UpdatePassService.updatePass(updatePass, true, PlatformTypeEnum.sx60_v1.value)

    /** 先改为临时密码再改回原密码，并把密码同步到服务器 */
    fun autoRemainSamePass() = Sx60V3UpdatePassService.autoRemainSamePass(PlatformTypeEnum.sx60_v1.value)
}
