/*
 * Shows a full-screen, focusable app update prompt over a separate dimming mask window, and
 * switches it to a download progress view. The hint card shows first. The download button or
 * download() swaps in the progress card and sends a message with what 999 to the handler supplied
 * by the activity, and progress is then shown through setProcess. showAtLocation attaches the mask
 * using the anchor's window token before showing the popup, and dismiss removes the mask and
 * restores the hint card.
 */
package com.elrovia.ep.app.widget

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import cn.bingoogolapple.progressbar.BGAProgressBar
import com.google.android.material.card.MaterialCardView
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.util.showToast

class AppUpdatePopWin(val activity: Activity,val handler: Handler) : PopupWindow() {
    /**
     * Used to attach and detach the mask as its own window, apart from the popup.
     */
    private val windowManager: WindowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Non-null only while the mask is attached; removeMask uses it to detach at most once.
     */
    private var maskView: View? = null
    private val view: View = LayoutInflater.from(activity).inflate(R.layout.app_update_pop_win, null)

    private val hintMCV: MaterialCardView = view.findViewById(R.id.mcv_a_u_p_w_hint)
    private val hint1: TextView = view.findViewById(R.id.tv_a_u_p_w_hint1)
    private val hint2: TextView = view.findViewById(R.id.tv_a_u_p_w_hint2)
    private val hint3: TextView = view.findViewById(R.id.tv_a_u_p_w_hint3)
    private val close: TextView = view.findViewById(R.id.tv_a_u_p_w_close)
    private val download: TextView = view.findViewById(R.id.tv_a_u_p_w_download)

    private val processMCV: MaterialCardView = view.findViewById(R.id.mcv_a_u_p_w_process)
    private val processText: TextView = view.findViewById(R.id.tv_a_u_p_w_progress)
    private val process: BGAProgressBar = view.findViewById(R.id.pb_a_u_p_w_progress)

    init {
        contentView = view
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isTouchable = true
        // Outside touches don't dismiss the popup and it takes focus, so the user acts through
        // close or download.
        isOutsideTouchable = false
        isFocusable = true
        setBackgroundDrawable(ColorDrawable())

        hintMCV.visibility = View.VISIBLE
        processMCV.visibility = View.GONE

        // dismiss also removes the mask; the toast reminds the user to update.
        close.setOnClickListener { dismiss(); "为了能正常使用，请尽快更新！".showToast(MyApplication.context) }
        download.setOnClickListener {
            hintMCV.visibility = View.GONE
            processMCV.visibility = View.VISIBLE
            val message = Message()
            message.what = 999
            handler.sendMessage(message)
        }
    }

    /**
     * Does the same steps as the download button, for starting from code without a tap.
     */
    fun download(){
        hintMCV.visibility = View.GONE
        processMCV.visibility = View.VISIBLE
        val message = Message()
        message.what = 999
        handler.sendMessage(message)
    }

    /**
     * Null arguments fall back to an empty first line and default reminder texts for the other two
     * lines.
     */
    fun setHint(hint1Str: String?, hint2Str: String?, hint3Str: String?) {
        hint1.text = hint1Str?:""
        hint2.text = hint2Str?:"不使用新版本可能会造成数据更新延迟，为了能正常使用，请点击“立即更新”更新APP"
        hint3.text = hint3Str?:"不使用新版本可能会造成数据更新延迟，为了能正常使用，请点击“立即更新”更新APP！！！"
    }

    /**
     * Values at or below 100 go to both the text and the bar, e.g. 42 shows "42%". Values above
     * 100 are ignored and the last progress stays shown.
     */
    fun setProcess(num: Int) {
        when {
            num <= 100 -> {
                processText.text = "$num%"
                process.progress = num
            }
        }
    }

    /**
     * The mask needs the anchor's window token. If the anchor has none yet, the call tries once
     * more after 200 ms on the main thread and does nothing if there is still no token.
     */
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        if (parent.windowToken != null) {
            val token = parent.windowToken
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

    /**
     * Adds a translucent full-screen panel under the anchor's token; it is added before the popup,
     * so the popup lies above it.
     */
    private fun addMask(token: IBinder) {
        val params = WindowManager.LayoutParams()
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.format = PixelFormat.TRANSLUCENT
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        // Lets the mask extend past the normal window bounds so it covers the whole screen.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        params.token = token
        maskView = View(activity)
        maskView?.fitsSystemWindows = true
        maskView?.setBackgroundColor(0x7f000000)
        windowManager.addView(maskView, params)
    }

    /**
     * The null check makes repeated dismiss calls do nothing, and removeViewImmediate detaches the
     * view at once.
     */
    private fun removeMask() {
        if (maskView != null) {
            windowManager.removeViewImmediate(maskView)
            maskView = null
        }
    }

    /**
     * Resets to the hint card, so a reused popup opens at the prompt rather than the progress
     * view.
     */
    override fun dismiss() {
        hintMCV.visibility = View.VISIBLE
        processMCV.visibility = View.GONE
        removeMask()
        super.dismiss()
    }
}
