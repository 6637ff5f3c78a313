/*
 * Handles the reply to a request for the current user and passes the user and its offline device
 * list back to MainActivity. A counter shared with the caller through Ref.IntRef is reset once it
 * reaches 60, and only that call asks for the minute-level offline alert. Both outcomes clear the
 * activity's offline list first.
 */
package com.elrovia.ep.app

import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.pojo.entity.HttpResult
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ComHeartCallback(
    val activity: MainActivity, val num: Ref.IntRef
) : Callback<HttpResult<AppUserBO>> {

    override fun onResponse(call: Call<HttpResult<AppUserBO>>, response: Response<HttpResult<AppUserBO>>) {
        activity.offlineDevList.clear()
        var isMinute = false
        // For example, a count of 60 or 65 resets to 0 and sets the flag, while 59 leaves both
        // unchanged.
        if (num.element >= 60) {
            num.element = 0
            isMinute = true
        }
        val it = response.body()
        // Only a 200 code with no message counts as success.
        if (it != null && it.code == 200 && it.message == null) {
            //设置用户信息
            it.data?.let { appUser ->
                activity.handleComHeart(appUser)
                // 离线设备预警播报
                activity.getOfflineDevList(appUser.offlineDevList, isMinute)
            }
        }
    }

    override fun onFailure(call: Call<HttpResult<AppUserBO>>, t: Throwable) {
        activity.offlineDevList.clear()
        if (num.element >= 60) {
            num.element = 0
        }
    }

}
