/*
 * Converts lengths between dp, sp and pixels using the context's display metrics, and reads the
 * activity window's pixel width and height. The window size uses WindowMetrics bounds on Android R
 * and later, and the default display's DisplayMetrics before that. Most conversions add 0.5f
 * before toInt(), which rounds positive values to the nearest whole pixel. The fields are shared
 * mutable state on this singleton and start at zero.
 */
package com.elrovia.ep.app.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.WindowMetrics

object DisplayUtil {
    /**
     * These start at zero, and no method in this object assigns them.
     */
    var density = 0f // 像素密度
    var densityDPI = 0 // 像素密度
    var screenWidthPx = 0 // 屏幕宽 px
    var screenhightPx = 0 // 屏幕高 px
    var screenWidthDip = 0f // 屏幕宽 dp
    var screenHightDip = 0f // 屏幕高 dp
    /**
     * 判断集合是否为空
     */
    fun <T> isEmpty(list: List<T>?): Boolean {
        return list == null || list.isEmpty()
    }

    fun getWindowsHeight(activity: Activity): Int {

            var screenHeight: Int = 0
            // Android R and later reads the current window's bounds, while older versions fill a
            // DisplayMetrics from the default display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val currentWindowMetrics: WindowMetrics = activity.getWindowManager().getCurrentWindowMetrics()
                screenHeight= currentWindowMetrics.getBounds().height()
            } else {
                val dm = DisplayMetrics()
                val display: Display = activity.getWindowManager().getDefaultDisplay()
                display.getMetrics(dm)
                screenHeight= dm.heightPixels
            }
           return screenHeight;

    }

    /**
     * This mirrors getWindowsHeight, reading the width from the same two sources.
     */
    fun getWindowsWidth(activity: Activity): Int {
        var screenWidth: Int = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val currentWindowMetrics: WindowMetrics = activity.getWindowManager().getCurrentWindowMetrics()
            screenWidth= currentWindowMetrics.getBounds().width()
        } else {
            val dm = DisplayMetrics()
            val display: Display = activity.getWindowManager().getDefaultDisplay()
            display.getMetrics(dm)
            screenWidth= dm.widthPixels
        }
        return screenWidth;
    }


    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px
     *
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5f rounds instead of truncating: 10 dp at density 2.75 is 27.5, plus 0.5 is
        // 28.0, which gives 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 　* 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     *
     */
    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.getResources().getDisplayMetrics().density
        // 45 px at density 3 is 15.0, plus 0.5 is 15.5, which truncates to 15.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 根据手机分辨率PX转成SP
     */
    fun px2sp(context: Context, pxValue: Float): Int {
        // scaledDensity includes the user's font-size setting, so the same px value can give a
        // different sp on each device setting.
        val fontScale = context.getResources().getDisplayMetrics().scaledDensity
        return (pxValue / fontScale + 0.5f).toInt()
    }

    /**
     * 　* 转换dp为px
     *
     */
    fun dip2px2(context: Context, dpValue: Float): Int {
        val scale = context.getResources().getDisplayMetrics().density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 转换dp为px
     */
    fun dp2px(context: Context, dp: Int): Int {
        val scale = context.getResources().getDisplayMetrics()
        // applyDimension multiplies by density without rounding, and toInt() then truncates, so 10
        // dp at density 2.75 gives 27 here but 28 from dip2px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), scale).toInt()
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     *
     */
    fun sp2px(context: Context, spValue: Float): Int {
        val fontScale = context.getResources().getDisplayMetrics().scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px
     *
     */
    fun sp2px2(context: Context, spValue: Float): Float {
        val fontScale = context.getResources().getDisplayMetrics().scaledDensity
        // This returns the float with 0.5 already added and does no rounding: 14 sp at
        // scaledDensity 3 gives 42.5.
        return spValue * fontScale + 0.5f
    }
}
