/*
 * Sizes a ViewPager to the height of the child at index currentItem, measured at its natural
 * height. It measures again whenever the selected page changes.
 */
package com.elrovia.ep.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

class DynamicHeightViewPager : MyViewPager
{
    constructor(context: Context):super(context)

    constructor(context: Context, attributeSet: AttributeSet):super(context, attributeSet)

    // Last measured height of that child, in pixels; zero until one is measured.
    var pageViewHeight = 0F

    private var pageChangeListenerAdded = false



    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        var height  = 0

        val view: View? = getChildAt(this.currentItem)
        if (view != null)
        {
            view.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            height = view.measuredHeight
            pageViewHeight = height.toFloat()
        }
        val height1 = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, height1)
        // Adds the page listener on the first measure only. The listener requests a new layout
        // when the selected position differs from the last one it saw.
        if (!pageChangeListenerAdded)
        {
            pageChangeListenerAdded = true
        addOnPageChangeListener(object : SimpleOnPageChangeListener()
        {
            private var oldPositon = 0

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (oldPositon != position) {
                    oldPositon = position
                    requestLayout()
                }
            }
        })
        }
    }

}
