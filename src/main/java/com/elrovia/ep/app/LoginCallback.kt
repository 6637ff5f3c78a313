/*
 * Handles the OkHttp reply to a login request, turning the plain-text response body into a hint on
 * the activity's screen. OkHttp runs these callbacks off the main thread, so each view update is
 * posted through runOnUiThread, and only an "ok" body goes on to the activity's listOutfall.
 */
package com.elrovia.ep.app

import android.util.Log
import android.widget.TextView
import java.io.IOException
import okhttp3.Call
import com.elrovia.ep.app.activity.LoginInitActivity
import okhttp3.Callback
import okhttp3.Response

// 登录回调类
class LoginCallback(private val activity: LoginInitActivity) : Callback {

    override fun onResponse(call: Call, response: Response) {
        // The body is read here on the callback thread, and string() consumes it, so it cannot be
        // read again; a null body falls through to the final else.
        val respStr = response.body()?.string()
        Log.i(activity.tag, "登录返回结果" + respStr)
        // UI操作
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                // Matching is exact, so a reply such as "OK" or "ok\n" shows the generic failure
                // hint.
                if(respStr == "ok")  {      // 登录成功
                    activity.findViewById<TextView>(R.id.tv_a_l_i_login_hint).setText("登录成功，开始获取排放口数据……")
                    // 获取排放口数据
                    activity.listOutfall()
                }
                else if(respStr == "usernotexist") {
                    activity.findViewById<TextView>(R.id.tv_a_l_i_login_hint).setText("用户不存在，请重新输入用户名！")
                }
                else if(respStr == "errorpassword") {
                    activity.findViewById<TextView>(R.id.tv_a_l_i_login_hint).setText("密码错误，请重新输入密码！")
                }
                else {
                    activity.findViewById<TextView>(R.id.tv_a_l_i_login_hint).setText("登录失败，请重新登录！")
                }
            }
        })
    }

    //请求失败
    override fun onFailure(call: Call, e: IOException) {
        // Network errors like timeouts or refused connections end here and show the same hint as
        // an unrecognised reply.
        Log.e(activity.tag, "登录请求失败", e)
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                activity.findViewById<TextView>(R.id.tv_a_l_i_login_hint).setText("登录失败，请重新登录！")
            }
        })
    }

}
