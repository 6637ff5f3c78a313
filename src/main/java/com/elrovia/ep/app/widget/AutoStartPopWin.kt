/*
 * Shows a full-screen popup from the auto_start_pop_win layout, together with a separate
 * semi-transparent window that dims the screen behind it. showAtLocation adds the mask using the
 * parent window's token before showing the popup. dismiss removes the mask first, so the two
 * windows appear and disappear together.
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
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.elrovia.ep.app.R

class AutoStartPopWin(val activity: Activity) : PopupWindow() {

    /**
     * Non-null only while the mask is attached; null means there is nothing to remove.
     */
    private var maskView: View? = null
    private val windowManager: WindowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    private val view: View = LayoutInflater.from(activity).inflate(R.layout.auto_start_pop_win, null)
    /**
     * Public so callers can attach their own click handlers.
     */
    val course: TextView = view.findViewById<View>(R.id.tv_a_s_p_w_course) as TextView
    val setting: TextView = view.findViewById<View>(R.id.tv_a_s_p_w_setting) as TextView

    init {
        contentView = view
        height = WindowManager.LayoutParams.MATCH_PARENT
        width = WindowManager.LayoutParams.MATCH_PARENT
        isOutsideTouchable = true
        // Not focusable, so key input stays with the activity.
        isFocusable = false
        isTouchable = true

        setBackgroundDrawable(ColorDrawable())
        animationStyle = R.style.AutoStartPopWin
        initOnClick()
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // The mask needs the token of an attached window; if the parent has none yet, a single
        // retry runs 200 ms later, and if it is still unattached nothing is shown.
        if (parent.windowToken != null) {
            addMask(parent.windowToken)
            super.showAtLocation(parent, gravity, x, y)
        } else {
            // 窗口尚未附着时延迟重试
            Handler(Looper.getMainLooper()).postDelayed({
                if (parent.windowToken != null) {
                    showAtLocation(parent, gravity, x, y)
                }
            }, 200)
        }
    }

    private fun addMask(token: IBinder) {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.format = PixelFormat.TRANSLUCENT
        // The panel type places the mask over the window owning the token, and NO_LIMITS lets it
        // extend past the screen decor.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        layoutParams.token = token
        maskView = View(activity)
        maskView!!.fitsSystemWindows = true
        // A semi-transparent black fill dims everything beneath the popup.
        maskView!!.setBackgroundColor(0x7F000000)
        windowManager.addView(maskView, layoutParams)
    }

    private fun removeMask() {
        val mask = maskView
        if (mask != null) {
            // Removed immediately and cleared, so a second dismiss skips removal.
            windowManager.removeViewImmediate(mask)
            maskView = null
        }
    }

    override fun dismiss() {
        removeMask()
        super.dismiss()
    }

    private fun initOnClick() {

    }

}
