/*
 * Builds a "platform:remark" label from a PlatformIp, usable as a joinToString transform.
 */
package com.elrovia.ep.app.activity

import com.elrovia.ep.app.pojo.entity.PlatformIp

object PlatformIpLabel: (PlatformIp) -> CharSequence {
    override fun invoke(it: PlatformIp): String = it.platform + ":" + it.remark
}
