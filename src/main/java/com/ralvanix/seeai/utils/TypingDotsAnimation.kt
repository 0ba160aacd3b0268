/*
 * A custom view that draws three dots and brightens them one after another, driven by a repeating
 * animator. The animator moves phase through 0..3 and asks for a redraw; onDraw turns phase into
 * an alpha for each dot. running remembers what the caller asked for, so the animator starts only
 * while the view is attached and restarts when it is attached again.
 */
package com.ralvanix.seeai.utils

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.abs

/**
 * Three dots that light up one after another while a reply is being typed.
 */
class TypingDotsAnimation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF9E9E9E.toInt() }
    private var phase = 0f
    private var running = false

    /**
     * One cycle covers three units in 900 ms, so each dot's turn lasts 300 ms.
     */
    private val animator = ValueAnimator.ofFloat(0f, 3f).apply {
        duration = 900
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            phase = it.animatedValue as Float
            invalidate()
        }
    }

    fun startAnimation() {
        running = true
        // If the view is not attached yet, only the flag is set, and onAttachedToWindow starts the
        // animator later.
        if (isAttachedToWindow && !animator.isStarted) animator.start()
    }

    fun stopAnimation() {
        running = false
        animator.cancel()
        // With phase reset, dot 0 is drawn fully opaque and the other two at the dimmest level.
        phase = 0f
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (running) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        setMeasuredDimension(
            resolveSize((40 * density).toInt(), widthMeasureSpec),
            resolveSize((16 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        // The dots sit 3 radii apart and span 8 radii in all, so width/9 keeps them inside the
        // view. At 40x16 px the radius is min(8, 4.44) = 4.44.
        val radius = minOf(height / 2f, width / 9f)
        for (i in 0 until 3) {
            // The dot whose turn it is is opaque, the others fade with their distance from it.
            val distance = minOf(abs(phase - i), 3 - abs(phase - i))
            // Alpha runs from 102 at distance 1 or more up to 255. Distance 0.2 gives 255 * (1 -
            // 0.12) = 224.
            paint.alpha = (255 * (1 - 0.6f * minOf(distance, 1f))).toInt()
            // The x positions are centre - 3r, centre and centre + 3r.
            canvas.drawCircle(width / 2f + (i - 1) * 3 * radius, height / 2f, radius, paint)
        }
    }
}
