/*
 * Shows a full-screen popup in which the user enters a platform username and password, checks them
 * by logging in to the platform record that PlatformIpUtils finds for "sx60", and then uploads
 * them through CompanyUserService. Construction inflates the layout, sets the popup flags and
 * wires the buttons. showAtLocation adds a separate translucent mask window before showing the
 * popup, and dismiss removes it again, so maskView is the state these two share. Submission
 * validates the input on the UI thread, logs in on a worker thread, and then goes back to the UI
 * thread to enqueue the upload; a successful upload closes the popup.
 */
package com.elrovia.ep.app.widget

import android.annotation.SuppressLint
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
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast

import kotlin.concurrent.thread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 上传61平台帐号密码弹出框
 */
class UploadSxUserPopWin(val activity: Activity) : PopupWindow() {

    /**
     * The mask is added and removed through this one WindowManager instance.
     */
    private val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * No parent is passed because the popup hosts the view, so the root's layout_ attributes are
     * dropped and the MATCH_PARENT sizes set in init decide the size.
     */
    @SuppressLint("InflateParams")
    private val view: View =
        LayoutInflater.from(activity).inflate(R.layout.upload_sx_user_pop_win, null)


    /**
     * Property initializers run in declaration order, so these lookups need view to be declared
     * above them.
     */
    private val ivCloseBtn: ImageView = view.findViewById(R.id.iv_usupw_close)
    private val mcvCloseBtn: MaterialCardView = view.findViewById(R.id.mcv_usupw_close)
    private val mcvSubmitBtn: MaterialCardView = view.findViewById(R.id.mcv_usupw_submit)
    private val usernameEt: EditText = view.findViewById(R.id.et_usupw_username)
    private val passwordEt: EditText = view.findViewById(R.id.et_usupw_password)


    /**
     * Focusable lets the EditTexts take the keyboard; a background drawable is set so that the
     * outside-touch setting also works on older Android versions.
     */
    init {
        contentView = view
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
        setBackgroundDrawable(ColorDrawable())

        initOnClick()

    }

    /**
     * Both close controls go through the overridden dismiss, so the mask is removed with the
     * popup.
     */
    private fun initOnClick() {
        ivCloseBtn.setOnClickListener {
            this@UploadSxUserPopWin.dismiss()
        }
        mcvCloseBtn.setOnClickListener {
            this@UploadSxUserPopWin.dismiss()
        }
        mcvSubmitBtn.setOnClickListener {
            submit()
        }

    }

    /**
     * Blank means empty or whitespace only, so "  " is rejected. Each failed check shows a toast
     * and returns before any network call.
     */
    private fun submit() {
        val username = usernameEt.text.toString()
        val password = passwordEt.text.toString()
        if (username.isBlank()){
            showToast("请输入61环保平台帐号！", MyApplication.context)
            return
        }
        if (password.isBlank()){
            showToast("请输入61环保平台帐号密码！", MyApplication.context)
            return
        }
        // Null means no known platform record contains "sx60".
        val sx60 = PlatformIpUtils.getPlatformIpByContains("sx60")
        if (sx60 == null) {
            showToast("未查询到当前地区61平台信息！", MyApplication.context)
            return
        }
        // Only the district id, the credentials and the value 1 are filled in; the other fields
        // are empty strings.
        val platformUser = CompanyUser(
            "",
            "",
            sx60.districtId,
            "",
            username,
            password,
            1,
            "",
            ""
        )
        // PlatformRegisterService.login returns its result directly, so it runs here, off the UI
        // thread.
        thread {
            LoadingUtils.showMyDialog(activity)
            val responseResult = PlatformRegisterService.login(
                platformUser,
                sx60
            )
            // All three conditions must hold. For example, a Success code that comes with a
            // non-null message still takes the else branch and toasts that message.
            if (responseResult.code == LoginCodeEnum.Success.value && responseResult.success && responseResult.message == null) {
                val accountDTO = AccountDTO(
                    platformUser.username,
                    platformUser.password
                )
                // Retrofit on Android delivers enqueue callbacks on the main thread, so dismiss
                // and the toasts in them run there.
                activity.runOnUiThread {
                    RetrofitUtils.create(CompanyUserService::class.java)
                        .uploadSxAccount(accountDTO)
                        .enqueue(object : Callback<HttpResult<String>> {
                            override fun onResponse(
                                call: Call<HttpResult<String>>,
                                response: Response<HttpResult<String>>
                            ) {
                                // Every outcome closes the loading dialog first.
                                LoadingUtils.closeMyDialog()
                                val httpResult = response.body()
                                // body() is null for non-2xx responses. A code other than 200 or
                                // any message also counts as a failure, and the server message is
                                // preferred over the fixed text.
                                if (httpResult == null || httpResult.code != 200 || httpResult.message != null) {
                                    showToast(
                                        httpResult?.message ?: "61平台帐号提交失败！",
                                        MyApplication.context,
                                        Toast.LENGTH_LONG
                                    )
                                } else {
                                    // On success the popup closes, which also removes the mask.
                                    this@UploadSxUserPopWin.dismiss()
                                    showToast(
                                        "帐号提交成功，请等待人工处理！",
                                        MyApplication.context,
                                        Toast.LENGTH_LONG
                                    )
                                }
                            }

                            // This covers network or conversion errors; the popup stays open so
                            // the user can retry.
                            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                                LoadingUtils.closeMyDialog()
                                showToast("61平台帐号提交失败！", MyApplication.context, Toast.LENGTH_LONG)
                            }
                        })
                }
            } else {
                // The login result's message is shown when present, otherwise a fixed text.
                LoadingUtils.closeMyDialog()
                showToast(
                    responseResult.message ?: "验证帐号信息失败！",
                    MyApplication.context,
                    Toast.LENGTH_LONG
                )
            }
        }

    }


    /**
     * With a window token, the mask is added before the popup so that it sits beneath it. Without
     * one, the show is retried once after 200 ms, and if the token is still null nothing is shown.
     */
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        if (parent.windowToken != null) {
            val token = parent.windowToken
            addMask(token)
            super.showAtLocation(parent, gravity, x, y)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                //页面加载完成后，WindowManager.addView()未执行，此时window对象为空
                if (parent.windowToken != null) {
                    showAtLocation(parent, gravity, x, y)
                }
            }, 200)
        }
    }


    /**
     * Non-null only between addMask and removeMask.
     */
    private var maskView: View? = null


    /**
     * The panel type with the parent's token keeps the mask attached to that window. The no-limits
     * flag lets MATCH_PARENT extend past the system bars, and TRANSLUCENT allows the alpha in the
     * background colour.
     */
    private fun addMask(token: IBinder) {
        //遮罩背景的设置
        val params = WindowManager.LayoutParams()
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        params.format = PixelFormat.TRANSLUCENT
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        params.token = token
        //背景设置
        maskView = View(activity)
        maskView!!.fitsSystemWindows = true
        maskView!!.setBackgroundColor(-0x41000000)
        windowManager.addView(maskView, params)
    }

    /**
     * The early return lets dismiss run before any show or more than once. removeViewImmediate
     * takes the mask off synchronously.
     */
    private fun removeMask() {
        if (maskView == null) return
        windowManager.removeViewImmediate(maskView)
        maskView = null
    }


    /**
     * The mask is removed before the popup closes.
     */
    override fun dismiss() {
        removeMask()
        super.dismiss()
    }
}
