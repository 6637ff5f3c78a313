/*
 * Shows a full-screen popup with a close icon, a close button and a copy button, and dims the
 * screen behind it with a separate mask window. The constructor inflates the layout and wires the
 * buttons. showAtLocation adds the mask under the parent's window token before showing the popup,
 * and dismiss removes the mask first, so the two stay paired when callers use these methods. The
 * copy button puts a fixed block of labeled account details on the clipboard and shows a short
 * toast.
 */
package com.elrovia.ep.app.widget

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast
import com.google.android.material.card.MaterialCardView
import com.elrovia.ep.app.R

class CorporateAccountInfoPopWin(val activity: Activity) : PopupWindow()
{

    private val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Null whenever no mask is attached, so removeMask can tell there is nothing to remove.
     */
    private var maskView: View? = null
    private val view : View
    private val ivCloseBtn : ImageView
    private val mcvCloseBtn : MaterialCardView
    private val mcvCopyBtn : MaterialCardView
    init
    {
        view = LayoutInflater.from(activity).inflate(R.layout.corporate_account_info_pop_win, null)
        contentView = view
        ivCloseBtn = view.findViewById(R.id.iv_caipw_close)
        mcvCloseBtn = view.findViewById(R.id.mcv_caipw_close)
        mcvCopyBtn = view.findViewById(R.id.mcv_caipw_copy)
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
        // Gives the popup a non-null, empty background so that touches outside it can dismiss it.
        setBackgroundDrawable(ColorDrawable())
        initOnClick()
    }

    private fun initOnClick() {
        ivCloseBtn.setOnClickListener { dismiss() }
        mcvCloseBtn.setOnClickListener { dismiss() }
        mcvCopyBtn.setOnClickListener { copy() }
    }

    private fun copy()
    {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.text =
            "名称：示例企业\n"+
            "税号：91000000MA00000000\n"+
            "地址：示例省示例市示例路1号\n"+
            "电话：00000000000\n"+
            "开户行：示例银行示例支行\n"+
            "账号：000000000000\n"
        Toast.makeText(activity,"已复制到剪切板",Toast.LENGTH_SHORT).show()
    }



    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int)
    {
        // A view that is not yet attached has no window token, and neither the mask nor the popup
        // can be added without one.
        if (parent.windowToken != null)
        {
            addMask(parent.windowToken)
            super.showAtLocation(parent, gravity, x, y)
        }
        else
        {
            // Retries once after 200 ms on the main thread; if the token is still null then,
            // nothing is shown.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (parent.windowToken != null)
                {
                    showAtLocation(parent, gravity, x, y)
                }
            }, 200)
        }
    }

    private fun addMask(token: IBinder) {
        // The mask is a panel window tied to the parent's token, so it sits over that window.
        // FLAG_LAYOUT_NO_LIMITS lets it extend past the screen limits.
        val maskLayoutParams = WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            format = PixelFormat.TRANSLUCENT
            type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            this.token = token
        }

        maskView = View(activity).apply {
            fitsSystemWindows = true
            setBackgroundColor(0xBF000000.toInt())
        }

        windowManager.addView(maskView, maskLayoutParams)
    }

    private fun removeMask() {
        maskView?.let {
            windowManager.removeViewImmediate(it)
            maskView = null
        }
    }

    /**
     * Removes the mask before the popup so the dim never outlives it; removeMask does nothing if
     * no mask was added.
     */
    override fun dismiss() {
        removeMask()
        super.dismiss()
    }

}
