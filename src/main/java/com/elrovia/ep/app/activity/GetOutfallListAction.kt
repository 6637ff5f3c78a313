/*
 * Fetches the outfall list for the given platform on the invoking thread, then acts on the UI
 * thread. Success passes the list, the user and the platform to activity.getCompany. Failure
 * clears isRegister, closes the loading dialog, records cause code 1022 through registerUser and
 * shows the 1022 login error.
 */
package com.elrovia.ep.app.activity

import android.widget.TextView

import com.elrovia.ep.app.R
import com.elrovia.ep.app.network.platform.PlatformRegisterService
import com.elrovia.ep.app.pojo.dto.OutfallRegisterParamDTO
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.util.LoadingUtils

class GetOutfallListAction(private val platformIp: PlatformIp, private val activity: LoginInitActivity, private val loginUser: CompanyUser) :
    () -> Unit {
    override fun invoke() {
        fetchOutfallList()
    }

    private fun fetchOutfallList() {
        val outfallList = PlatformRegisterService.getOutfallList(platformIp);

        val activity = activity;
        val user = loginUser
        val ip = platformIp

        activity.runOnUiThread(Runnable {
            // An empty list also fails, so getCompany is never called from here without outfalls.
            if (outfallList.code == 200 && outfallList.message == null && !outfallList.data.isNullOrEmpty()) {
                activity.getCompany(user, ip, outfallList.data as ArrayList<OutfallRegisterParamDTO>)
            } else {
                activity.isRegister = false;
                LoadingUtils.closeMyDialog(activity);
                activity.registerUser(ip.platform.toString(),ip.districtId.toString(),"获取排放口信息失败错误代码1022");
                activity.findViewById<TextView>(R.id.tv_a_l_i_c_error_hint).text = "登录失败，错误代码1022。";
            }
        })
    }
}
