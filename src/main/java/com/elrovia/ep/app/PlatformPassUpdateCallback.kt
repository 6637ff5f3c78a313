package com.elrovia.ep.app

import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.platform.VerifyPassword
import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.showToast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private class PlatformPassUpdateCallback(val loginUser: CompanyUser,val param: VerifyPassword) : Callback<HttpResult<String>> {

    override fun onResponse(call: Call<HttpResult<String>>, response: Response<HttpResult<String>>) {
        response.body()?.let {
            // Success needs both code 200 and a null message.
            if (it.code == 200 && it.message==null) {
                loginUser.rightPass=1
                LoginUserUtils.save(loginUser)
                //同一用户时同步更新保存的密码
                val memUser=CompanyUserUtils.get()
                // The stored user changes only when username and category both match, so another
                // account's saved password stays untouched.
                if(memUser!=null&& memUser.username==param.username&&memUser.category==loginUser.category){
                    memUser.rightPass=1
                    memUser.password=param.password
                    CompanyUserUtils.save(memUser)
                }
            } else {
                // The server message wins; otherwise a generic hint naming this category's
                // platform.
                val message = it.message ?: ("保存环保${CompanyUserUtils.updateHint(loginUser.category)}平台密码失败，请稍后再试！")
                showToast(message, MyApplication.context)
            }
        } ?: showToast("保存环保${CompanyUserUtils.updateHint(loginUser.category)}平台密码失败，请稍后再试！", MyApplication.context)
    }

    override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
        // Network failure shows the same generic message as an empty body.
        showToast("保存环保${CompanyUserUtils.updateHint(loginUser.category)}平台密码失败，请稍后再试！", MyApplication.context)
    }


}
