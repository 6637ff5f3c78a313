/*
 * Extends ViewPager so that swiping stays off unless setNoScroll(false) is called, and so that the
 * one-argument setCurrentItem jumps to a page without animation.
 */
package com.elrovia.ep.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

open class MyViewPager : ViewPager
{

    private var noScroll:Boolean = true
    fun setNoScroll(noScroll:Boolean)
    {
        this.noScroll = noScroll
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false consumes no touch, so the pager neither scrolls nor takes gestures from
        // its children.
        return if (noScroll) false else super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (noScroll) false else super.onInterceptTouchEvent(ev)
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false) //去掉切换动画
    }


}
