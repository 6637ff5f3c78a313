/*
 * Collects a platform account and password in a full-screen popup, checks them by logging in to
 * the matching platform, then uploads them to the company's server. submit validates the input and
 * finds the platform entry. It runs the login on a worker thread, and on success switches to the
 * UI thread to enqueue the Retrofit upload. A loading dialog spans both steps and is closed on
 * every outcome. showAtLocation adds a dimming mask window first and dismiss removes it first, so
 * the two windows show and hide together.
 */
package com.elrovia.ep.app.widget

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast

import com.google.android.material.card.MaterialCardView
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.constant.LoginCodeEnum
import com.elrovia.ep.app.network.CompanyUserService
import com.elrovia.ep.app.network.platform.PlatformRegisterService
import com.elrovia.ep.app.pojo.dto.AccountDTO
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast

import kotlin.concurrent.thread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadGfUserPopWin(val activity: Activity) : PopupWindow() {
    private val view: View
    private val ivCloseBtn: ImageView
    private val mcvCloseBtn: MaterialCardView
    private val mcvSubmitBtn: MaterialCardView
    private val usernameEt: EditText
    private val passwordEt: EditText
    private val windowManager: WindowManager
    /**
     * This holds the mask only while shown; removeMask sets it back to null, so repeated dismiss
     * calls do nothing more.
     */
    private var maskView: View? = null

    init {
        windowManager = this.activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        view = LayoutInflater.from(this.activity).inflate(R.layout.upload_gf_user_pop_win, null)
        ivCloseBtn = view.findViewById(R.id.iv_ugupw_close)
        mcvCloseBtn = view.findViewById(R.id.mcv_ugupw_close)
        mcvSubmitBtn = view.findViewById(R.id.mcv_ugupw_submit)
        usernameEt = view.findViewById(R.id.et_ugupw_username)
        passwordEt = view.findViewById(R.id.et_ugupw_password)
        contentView = view
        //设置弹框尺寸
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹框焦点获取
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
        //弹窗外区域可点击布局
        setBackgroundDrawable(ColorDrawable())
        //初始化点击事件
        initOnClick()
    }

    /**
     * Both close controls dismiss, which also takes down the mask; submit is the only path that
     * reaches the network.
     */
    private fun initOnClick() {
        ivCloseBtn.setOnClickListener {
            this@UploadGfUserPopWin.dismiss()
        }
        mcvCloseBtn.setOnClickListener {
            this@UploadGfUserPopWin.dismiss()
        }
        mcvSubmitBtn.setOnClickListener {
            submit()
        }
    }

    /**
     * Each early return shows a toast and leaves the popup open so the input can be corrected.
     * isBlank treats "   " as missing, but non-blank values are sent untrimmed.
     */
    private fun submit() {
        val username = usernameEt.text.toString()
        val password = passwordEt.text.toString()
        if (username.isBlank()) {
            showToast("请输入国发环保平台帐号！", MyApplication.context, Toast.LENGTH_SHORT)
            return
        }
        if (password.isBlank()) {
            showToast("请输入国发环保平台帐号密码！", MyApplication.context, Toast.LENGTH_SHORT)
            return
        }
        // This picks the platform entry matched by "gf42". Its districtId goes into the user
        // record, and the entry itself is also passed to login.
        val platformIp = PlatformIpUtils.getPlatformIpByContains("gf42")
        if (platformIp == null) {
            showToast("未查询到当前地区国发平台信息！", MyApplication.context, Toast.LENGTH_SHORT)
            return
        }
        val user = CompanyUser("", "", platformIp.districtId, "", username, password, 1, "", "")
        // login returns its result directly, so it blocks; running it on a plain thread keeps that
        // wait off the main thread.
        thread {
            LoadingUtils.showMyDialog(activity)
            val loginResult = PlatformRegisterService.login(user, platformIp)
            // All three must hold: the success code, success true and no message. A success code
            // that carries a message still counts as a failure and shows that message.
            if (loginResult.code == LoginCodeEnum.Success.value && loginResult.success && loginResult.message == null) {
                val dto = AccountDTO(user.username, user.password)
                // The upload is enqueued from the UI thread. Retrofit on Android delivers enqueue
                // callbacks on the main thread, which is why they can dismiss the popup and show
                // toasts directly.
                activity.runOnUiThread {
                    RetrofitUtils.create(CompanyUserService::class.java)
                        .uploadGfAccount(dto).enqueue(object : Callback<HttpResult<String>> {
                            override fun onResponse(
                                call: Call<HttpResult<String>>,
                                response: Response<HttpResult<String>>
                            ) {
                                LoadingUtils.closeMyDialog()
                                val result = response.body()
                                // body() is null for non-2xx responses, so an HTTP error lands
                                // here with the generic text; a 200 body that carries a message
                                // shows that message instead.
                                if (result == null || result.code != 200 || result.message != null) {
                                    showToast(result?.message ?: "国发平台帐号提交失败！", MyApplication.context, Toast.LENGTH_LONG)
                                } else {
                                    //记录当前公司已提交帐号
                                    CompanyUtils.saveSubmitComId()
                                    // The company is recorded before dismissing, and dismiss also
                                    // removes the mask window.
                                    this@UploadGfUserPopWin.dismiss()
                                    showToast("帐号提交成功，请等待人工处理！", MyApplication.context, Toast.LENGTH_LONG)
                                }
                            }

                            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                                LoadingUtils.closeMyDialog()
                                showToast("国发平台帐号提交失败！", MyApplication.context, Toast.LENGTH_LONG)
                            }
                        })
                }

            } else {
                // This branch handles a failed login; loginResult.message is preferred over the
                // fallback text.
                LoadingUtils.closeMyDialog()
                showToast(loginResult.message ?: "验证帐号信息失败！", MyApplication.context, Toast.LENGTH_LONG)
            }
        }
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        if (parent.windowToken != null) {
            val token = parent.getWindowToken()
            addMask(token)
            super.showAtLocation(parent, gravity, x, y)
        } else {
            // This retries once after 200 ms when the parent has no window token yet; if it still
            // has none, the popup is not shown.
            Handler(Looper.getMainLooper()).postDelayed({
                if (parent.windowToken != null) {
                    showAtLocation(parent, gravity, x, y)
                }
            }, 200)

        }
    }

    private fun addMask(token: IBinder) {
        val param = WindowManager.LayoutParams()
        param.width = WindowManager.LayoutParams.MATCH_PARENT
        param.height = WindowManager.LayoutParams.MATCH_PARENT
        param.format = PixelFormat.TRANSLUCENT
        param.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW
        param.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        param.token = token
        maskView = View(activity)
        maskView!!.fitsSystemWindows = true
        // 0xbf000000 is above Int.MAX_VALUE, so Kotlin types the literal as Long and toInt() is
        // needed for the ARGB int that setBackgroundColor takes.
        maskView!!.setBackgroundColor(0xbf000000.toInt())
        windowManager.addView(maskView, param)
    }

    private fun removeMask() {
        if (maskView != null) {
            // removeViewImmediate detaches synchronously, so the mask is gone before
            // super.dismiss() runs.
            windowManager.removeViewImmediate(maskView!!)
            maskView = null
        }
    }

    override fun dismiss() {
        removeMask()
        super.dismiss()
    }
}
