/*
 * Draws a progress bar as two rounded rectangles: a full-size one in bgColor, then one in
 * progressColor whose width is the progress percentage of the view's width. The start value can
 * come from the android:progress XML attribute, read in init. Later values go through progress,
 * whose setter stores them and requests a redraw.
 */
package com.qy.viso.me.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import app.util.DensityUtils
import com.qy.viso.R

class MyProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * 背景圆角
     */
    var radius: Float = DensityUtils.intDpToPx(7).toFloat()

    /**
     * 进度条背景色
     */
    var bgColor = context.resources.getColor(R.color.gray_c5)

    /**
     * 进度条颜色
     */
    var progressColor = context.resources.getColor(R.color.blue_4785f7)
    /**
     * Both shapes share this one Paint, so onDraw sets its color before each draw.
     */
    private val paint = Paint().apply {
        color = bgColor
        style = Paint.Style.FILL
    }

    // Sets the stored progress without triggering a redraw
    var currProgress = 0

    /**
     * 进度条进度
     * 0-100
     */
    var progress: Int
        get() {
            return currProgress
        }
        set(value) {
            currProgress = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //draw
        paint.color = bgColor
        canvas.drawRoundRect(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), radius, radius, paint)

        //draw color
        paint.color = progressColor
        // The width is measuredWidth × progress/100: a 200 px view at 30 gets 60 px. The float
        // divisor keeps integer division from truncating to 0.
        canvas.drawRoundRect(0f, 0f, measuredWidth * (progress / 100f), measuredHeight.toFloat(), radius, radius, paint)

    }

    init {
        val res = "http://schemas.android.com/apk/res/android"
        val progress = attrs?.getAttributeValue(res, "progress")
        if (!TextUtils.isEmpty(progress)) {
            // parseInt throws on a non-numeric value, and runCatching then leaves progress at 0.
            runCatching {
                val p = Integer.parseInt(progress)
                currProgress = p
            }
        }
    }

}
