/*
 * Shows a dialog with the privacy policy layout, stretched to fill the screen.
 */
package com.elrovia.ep.app.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.elrovia.ep.app.R

class PrivacyPolicyDialog(mContext: Context) : Dialog(mContext, R.style.privacy_policy_dialog)
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // 在代码处设置自定义的内容view
        setContentView(R.layout.privacy_policy_dialog)
    }

    override fun show()
    {
        // Changes the window attributes after super.show(), once the window exists. The window is
        // asserted non-null, so a dialog without a window throws here.
        super.show()
        //-----   配置自适应机型   ----- //
        val dialogWindow = this.window!!
        val lp = dialogWindow.attributes
        lp.gravity = Gravity.CENTER
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Clears the decor view padding so the content can reach the window edges.
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        dialogWindow.attributes = lp
    }
}
