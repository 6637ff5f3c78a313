/*
 * Provides a base screen that registers itself with ActivityCollectorUtils for its lifetime, locks
 * to portrait, and hides the soft keyboard when a touch starts outside the focused EditText.
 * dispatchTouchEvent calls isShouldHideInput, which stores that EditText in editText, so the focus
 * can be cleared after hideInput closes the keyboard. goBack takes a View parameter so a layout
 * click attribute can bind to it.
 */
package com.elrovia.ep.app.activity

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.util.ActivityCollectorUtils

/**
 * 基础Activity,其他activity需继承它
 */
open class BaseActivity : AppCompatActivity() {
    // 上一个点击的EditText
    var editText: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with removeActivity in onDestroy.
        ActivityCollectorUtils.addActivity(this)
        // 设置该Activity为竖屏模式
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollectorUtils.removeActivity(this)
    }

    /**
     * 根据手指的点击区域, 是否隐藏输入法
     * @param ev 点击事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the start of a gesture decides whether to hide the keyboard; move and up events
        // skip the check.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(this.currentFocus, ev)) {
                val mInputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                hideInput(this)
                // 将上一个EditText设置为没有焦点
                editText?.let {
                    it.clearFocus()
                }
            }
            return super.dispatchTouchEvent(ev)
        }
        // Non-down events go straight to the window and fall back to onTouchEvent when no view
        // consumes them.
        return window.superDispatchTouchEvent(ev) || onTouchEvent(ev)
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     * @param v
     * @param event
     * @return
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            editText = v
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            // The comparisons are strict. For an EditText at (100, 200) sized 300x50, the inside
            // is 100<x<400 and 200<y<250. A touch at (150, 220) keeps the keyboard, while one at
            // (100, 220), on the edge, hides it.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        // With no focused EditText, the keyboard is left alone.
        return false
    }

    /**
     * 隐藏软件盘
     */
    fun hideInput(activity: Activity) {
        val mInputMethodManager =
            MyApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view: View? = activity.window.peekDecorView()
        // peekDecorView returns null before the decor view exists, in which case no hide is
        // attempted.
        if (view != null) {
            val binder = view.windowToken
            mInputMethodManager.hideSoftInputFromWindow(binder, 0)
        }
    }

    /**
     * 返回上一页方法
     */
    fun goBack(view: View) {
        finish()
    }
}
