/*
 * Handles password changes across platforms. updatePass resolves the platform entry and forwards
 * the request to the matching versioned service. autoRemainSamePass acts for an sx60-family user
 * whose stored password passes checkPW, triggering a re-save once 15 days have passed since the
 * last update.
 */
package com.elrovia.ep.app.network.platform

import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.gf.gf42.Gf42UpdatePassService
import com.elrovia.ep.app.network.platform.gf.gf42_v0.Gf42V0UpdatePassService
import com.elrovia.ep.app.network.platform.gf.gf42v1.Gf42V1UpdatePassService
import com.elrovia.ep.app.network.platform.gf.gf50.Gf50UpdatePassService
import com.elrovia.ep.app.network.platform.sx.sx60.Sx60UpdatePassService
import com.elrovia.ep.app.network.platform.sx.sx60_v1.Sx60V1UpdatePassService
import com.elrovia.ep.app.network.platform.sx.sx60_v2.Sx60V2UpdatePassService
import com.elrovia.ep.app.network.platform.sx.sx60_v3.Sx60V3UpdatePassService
import com.elrovia.ep.app.pojo.platform.UpdatePass
import com.elrovia.ep.app.pojo.platform.UpdatePassResult
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.PlatformIpUtils

import java.io.IOException
import java.util.Date
import java.util.regex.Pattern

object PlatformUpdatePassService {

    fun updatePass(platform: String, updatePass: UpdatePass): UpdatePassResult {
        var platformResult = UpdatePassResult()
        // An unconfigured platform gets an empty UpdatePassResult, and so do platforms with no
        // branch below, such as GF or sjzwry.
        val platformIp = PlatformIpUtils.getPlatformIp(platform) ?: return platformResult
        when (platformIp.platform) {
            PlatformTypeEnum.gf42_v0.value -> {
                platformResult = Gf42V0UpdatePassService.updatePass(updatePass)
            }

            PlatformTypeEnum.gf42.value -> {
                platformResult = Gf42UpdatePassService.updatePass(updatePass)
            }

            PlatformTypeEnum.GF42_V1.value -> {
                platformResult = Gf42V1UpdatePassService.updatePass(updatePass)
            }

            PlatformTypeEnum.GF50.value -> {
                platformResult = Gf50UpdatePassService.updatePass(updatePass)
            }

            PlatformTypeEnum.sx60.value -> {
                platformResult = Sx60UpdatePassService.updatePass(updatePass)
            }

            PlatformTypeEnum.sx60_v1.value -> {
                platformResult = Sx60V1UpdatePassService.updatePass(updatePass)
            }

            PlatformTypeEnum.sx60_v2.value -> {
                platformResult = Sx60V2UpdatePassService.updatePass(updatePass)
            }

            PlatformTypeEnum.sx60_v3.value -> {
                platformResult = Sx60V3UpdatePassService.updatePass(updatePass)
            }

            // lyg keeps the empty result but gets a message saying the feature is not enabled in
            // that region.
            PlatformTypeEnum.lyg.value -> {
                platformResult.message = "该地区未开启此功能！"
            }
        }
        return platformResult
    }

    @Throws(IOException::class)
    fun autoRemainSamePass() {
        val user = LoginUserUtils.getUserByContains(PlatformTypeEnum.sx60.value) ?: return
        // Proceeds only when rightPass is 1 and the stored password still meets checkPW; a null
        // updateTime also skips everything.
        if (user.rightPass == 1 && checkPW(user.password)) {
            val startTime = user.updateTime
            if (startTime != null) {
                val endTime = Date()
                val diff = endTime.time - startTime.time
                //15天，15*24*3600*1000=1296000000
                val diff15 = 1296000000
                // For example, an updateTime 16 days ago gives a diff of 1,382,400,000 ms, which
                // passes, while 14 days gives 1,209,600,000 ms and nothing happens.
                if (diff >= diff15) {
                    // Dispatch goes by the user's category, not by the value the user was found
                    // with; sx60_v3 and any other category do nothing.
                    when (user.category) {
                        PlatformTypeEnum.sx60.value -> {
                            Sx60UpdatePassService.autoRemainSamePass()
                        }

                        PlatformTypeEnum.sx60_v1.value -> {
                            Sx60V1UpdatePassService.autoRemainSamePass()
                        }

                        PlatformTypeEnum.sx60_v2.value -> {
                            Sx60V2UpdatePassService.autoRemainSamePass()
                        }
                    }
                }
            }
        }
    }

    /**
     * 对输入密码进行校验
     */
    fun checkPW(pw: String): Boolean {
        // Requires at least one digit, one uppercase letter, one lowercase letter and one of
        // @$!%*?&, allows only those characters, and needs 8 or more of them: Abcdef1! passes,
        // abcdef1! fails for lack of an uppercase letter, and Abcdef1 fails on length.
        val pass =
            "^(?=.*[0-9])(?=.*[A-Z])(?=.*[a-z])(?=.*[@$!%*?&])[0-9a-zA-Z@$!%*?&]{8,}$"
        // matches() tests the whole string, and the pattern is compiled anew on every call.
        return Pattern.compile(pass).matcher(pw).matches()
    }

}
