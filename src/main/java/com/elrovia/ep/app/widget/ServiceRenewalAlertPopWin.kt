/*
 * Shows a full-screen renewal prompt on top of a dimming layer that lives in its own window. The
 * layout is inflated once in init. Callers fill in hint and button themselves, because only the
 * close icon gets a listener here. showAtLocation adds the mask window before showing the popup,
 * and dismiss removes it before closing, so both windows appear and disappear together.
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
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.google.android.material.card.MaterialCardView
import com.elrovia.ep.app.R

/**
 * 服务续费提示弹窗
 */
class ServiceRenewalAlertPopWin(val activity: Activity, val layout: String = "center") : PopupWindow() {
    private val view: View
    val closeIv: ImageView
    val hint: TextView
    val button: MaterialCardView
    val bottomView: View
    /**
     * This is non-null only while shown: addMask sets it and removeMask clears it. A second
     * dismiss therefore does not try to remove the view again.
     */
    private var maskView: View? = null
    private val windowManager: WindowManager

    init {
        windowManager = this.activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        view = LayoutInflater.from(this.activity).inflate(R.layout.service_renewal_alert_pop_win, null)
        closeIv = view.findViewById(R.id.iv_srlpw_close)
        hint = view.findViewById(R.id.tv_srapw_hint)
        button = view.findViewById(R.id.mcv_srlpw_pay)
        bottomView = view.findViewById(R.id.v_srapw_bottom)
        contentView = view
        //设置弹框尺寸
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹框焦点获取
        isTouchable = true
        isOutsideTouchable = false
        isFocusable = true
        //弹窗外区域可点击布局
        setBackgroundDrawable(ColorDrawable())
        //初始化点击事件
        closeIv.setOnClickListener {
            this@ServiceRenewalAlertPopWin.dismiss()
        }
        // Any layout string containing "bottom", such as "bottom" or "center_bottom", hides the
        // bottom spacer; the default "center" keeps it.
        if (layout.contains("bottom")) {
            bottomView.visibility = View.GONE
        }
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // The mask needs the parent's window token. If the parent is not attached yet, this checks
        // once more after 200 ms and only calls back in when the token has appeared, so the retry
        // cannot loop.
        if (parent.windowToken != null) {
            val token = parent.getWindowToken()
            addMask(token)
            super.showAtLocation(parent, gravity, x, y)
        } else {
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
        // A sub-window type tied to the parent's token attaches the mask to the activity's window.
        param.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW
        param.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        param.token = token
        maskView = View(activity)
        maskView!!.fitsSystemWindows = true
        maskView!!.setBackgroundColor(0x7f000000)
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
