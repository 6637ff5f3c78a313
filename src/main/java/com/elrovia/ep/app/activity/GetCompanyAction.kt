/*
 * Asks PlatformRegisterService for the company of the given platform and outfall list on the
 * invoking thread, then handles the reply on the UI thread. Success passes the user, the platform,
 * the company and the same outfall list to activity.register. Any other reply records cause code
 * 1031 through registerUser, clears isRegister, closes the loading dialog and shows the 1031 login
 * error.
 */
package com.elrovia.ep.app.activity

import android.widget.TextView

import com.elrovia.ep.app.R
import com.elrovia.ep.app.network.platform.PlatformRegisterService
import com.elrovia.ep.app.pojo.dto.OutfallRegisterParamDTO
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.util.LoadingUtils

class GetCompanyAction (private val platformIp: PlatformIp, private val outfallList: ArrayList<OutfallRegisterParamDTO>, private val activity: LoginInitActivity, private val loginUser: CompanyUser) :
    () -> Unit {
    override fun invoke() {
        fetchCompany()
    }

    private fun fetchCompany() {
        val company = PlatformRegisterService.getCompany(platformIp, outfallList)
        val user = loginUser
        val ip = platformIp
        val list = outfallList
        activity.runOnUiThread(Runnable {
            // A 200 reply that carries any message, or has no data, still counts as a failure.
            if (company.code == 200 && company.message == null && company.data!=null) {
                activity.register(
                    user,
                    ip,
                    company.data as Company,
                    list
                );

            }else{
                activity.registerUser(ip.platform.toString(),ip.districtId.toString(),"企业信息获取失败错误代码1031");
                activity.isRegister = false;
                LoadingUtils.closeMyDialog(activity);
                activity.findViewById<TextView>(R.id.tv_a_l_i_c_error_hint).text = "登录失败，错误代码1031。";
            }

        })
    }
}
