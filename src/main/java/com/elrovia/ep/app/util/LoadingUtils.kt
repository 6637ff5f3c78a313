/*
 * Shows and hides one app-wide loading dialog held in a shared field. showMyDialog replaces any
 * dialog already on screen with a new one built from the loading layout. It also starts a
 * background timer that closes the current dialog after the given delay. closeMyDialog dismisses
 * the dialog and clears the field.
 */
package com.elrovia.ep.app.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elrovia.ep.app.R
import kotlin.concurrent.thread

object LoadingUtils {
    /**
     * Holds only the dialog most recently shown, and is null once closed; touch it only from the
     * UI thread, where every show and close path runs except closeMyDialog called without an
     * activity.
     */
    private var dialog: Dialog? = null
    @JvmOverloads
    fun showMyDialog(
        activity: Activity?,
        title: String = "正在加载中...",
        millis: Long = 2000000,
        showHint: Boolean = false,
        cancelable: Boolean = true
    ) {
        try {
            // A null activity shows nothing, but the timer below still starts and later does
            // nothing.
            if (activity != null) {
                activity.runOnUiThread {
                    closeMyDialog()
                    dialog = createLoadingDialog(activity, title, showHint, cancelable).also {
                        it?.show()
                    }
                }
            }

            // 超时后自动关闭弹框
            thread {
                // The default delay of 2000000 ms is about 33 minutes.
                Thread.sleep(millis)
                if (activity != null) {
                    activity.runOnUiThread {
                        closeMyDialog()
                    }
                }
            }
        } catch (e: Exception) {
            closeMyDialog()
        }
    }

    fun closeMyDialog(activity: Activity? = null) {
        // Without an activity the dismiss runs on the calling thread, so callers must already be
        // on the UI thread.
        if (activity == null) {
            dialog?.dismiss()
            dialog = null
        } else {
            activity.runOnUiThread {
                dialog?.dismiss()
                dialog = null
            }
        }
    }


    private fun createLoadingDialog(
        context: Context,
        msg: String = "正在加载中...",
        showHint: Boolean = false,
        cancelable: Boolean = true
    ): Dialog {
        val inflater = LayoutInflater.from(context);
        val v = inflater.inflate(R.layout.loading_dialog_view, null);

        val layout = v.findViewById<LinearLayout>(R.id.dialog_view);

        val myImg = v.findViewById<ImageView>(R.id.img);
        val tipTextView = v.findViewById<TextView>(R.id.tipTextView);
        val hint = v.findViewById<TextView>(R.id.hint);
        //显示提示文字
        hint.visibility = if (showHint) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val animation = AnimationUtils.loadAnimation(context, R.anim.dialog_load_animation);

        myImg.startAnimation(animation);
        tipTextView.setText(msg)

        val loadingDialog = Dialog(context, R.style.loading_dialog);
        // Unless cancelable is false, Back can cancel the dialog, but a cancel does not clear the shared dialog field.
        loadingDialog.setCancelable(cancelable);//设置弹框是否可以取消，按返回键
        loadingDialog.setCanceledOnTouchOutside(false) // 不可以点击窗口外的区域
        // Makes the inflated root layout, found by id, fill the dialog window in both dimensions.
        loadingDialog.setContentView(
            layout, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT
            )
        )
        return loadingDialog
    }


}
