/*
 * Centers its children and paints a filled circle behind them, with a diameter equal to the
 * measured width, using the RGB parts of a color and a separate alpha.
 */
package com.elrovia.ep.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.elrovia.ep.app.R

class CircleLinearLayout : LinearLayout {
    /**
     * Passed to Paint.setARGB as the alpha, so the alpha bits of color are ignored.
     */
    private var circleAlpha = 0

    // 圆圈背景颜色
    private var color = 0
    private lateinit var colors: IntArray

    constructor(context: Context?) : super(context)
    /**
     * Only this constructor reads the XML attributes; setWillNotDraw(false) is needed because a
     * ViewGroup otherwise skips onDraw.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
        setWillNotDraw(false)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.CircleLinearLayout
        )
        //获取 attrs 中设置的圆圈颜色及透明度
        color = typedArray.getColor(1, 0)
        // Without the attributes, the color defaults to 0 (black RGB) and the alpha to 100.
        circleAlpha = typedArray.getInteger(0, 100)
        setColors()
        //资源回收
        typedArray.recycle()
        //设置子控件居中
        gravity = Gravity.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        val width = measuredWidth
        val paint = Paint()
        paint.setARGB(circleAlpha, colors[0], colors[1], colors[2])
        paint.isAntiAlias = true
        //以宽度为直径绘制圆形背景
        canvas.drawCircle((width / 2).toFloat(), (width / 2).toFloat(), (width / 2).toFloat(), paint)
        // The circle is painted first and children are drawn afterwards, so it sits behind them.
        super.onDraw(canvas)
    }

    fun setColor(color: Int) {
        this.color = color
        setColors()
        invalidate()
    }

    fun setAlhpa(alhpa: Int) {
        circleAlpha = alhpa
        invalidate()
    }

    /**
     * 将颜色的 RGB 分量保存在数组中
     */
    private fun setColors() {
        // For example, 0x3366CC splits into 51, 102 and 204.
        colors = IntArray(3)
        colors[0] = (color and 0xff0000) shr 16
        colors[1] = (color and 0x00ff00) shr 8
        colors[2] = color and 0x0000ff
    }
}
