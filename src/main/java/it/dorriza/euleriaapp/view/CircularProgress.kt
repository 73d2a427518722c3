/*
 * Draws a grey full-circle track with a blue arc over it whose sweep follows progressInPR. Setting
 * that property invalidates the view, so the arc redraws. The show and hide methods only toggle
 * visibility, and INVISIBLE keeps the view's layout space.
 */
package it.dorriza.euleriaapp.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Ring with an arc for the exercise progress: progressInPR goes from 0 to 100 and the arc grows
 * clockwise from the top.
 */
class CircularProgress(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var progressInPR: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val density = resources.displayMetrics.density
    private val strokeWidthPx = 6f * density
    private val oval = RectF()

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFE0E0E0")
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
    }

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF1E88E5")
        style = Paint.Style.STROKE
        strokeWidth = strokeWidthPx
        strokeCap = Paint.Cap.ROUND
    }

    fun makeVisible() {
        visibility = View.VISIBLE
    }

    fun hideProgressJob() {
        visibility = View.INVISIBLE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Half the shorter side, less half the stroke, keeps the stroke inside the view: 100x80 px
        // at density 2 gives 40 - 6 = 34 px.
        val half = minOf(width, height) / 2f - strokeWidthPx / 2f
        if (half <= 0f) return
        val cx = width / 2f
        val cy = height / 2f
        oval.set(cx - half, cy - half, cx + half, cy + half)
        canvas.drawOval(oval, trackPaint)
        // The arc starts at -90 degrees, the top. Progress 25 sweeps 90 degrees, and values
        // outside 0..100 are clamped, so 150 draws a full ring.
        canvas.drawArc(oval, -90f, 360f * progressInPR.coerceIn(0f, 100f) / 100f, false, arcPaint)
    }
}
