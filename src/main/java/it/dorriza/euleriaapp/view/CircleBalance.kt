package it.dorriza.euleriaapp.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Biofeedback target: a ring centred in the view and a dot that follows the patient.
 * The ring radius is the same threshold the acquisition computes from this view's width
 * (width / 2 * 0.4625); the dot is placed in view pixels by setXAndY.
 */
class CircleBalance(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var ringRadius = 0f
    private var dotX = 0f
    private var dotY = 0f
    private var hasDot = false

    private val density = resources.displayMetrics.density

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF43A047")
        style = Paint.Style.STROKE
        strokeWidth = 4f * density
    }

    private val ringFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#3343A047")
        style = Paint.Style.FILL
    }

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFE53935")
        style = Paint.Style.FILL
    }

    fun setThresh() {
        ringRadius = ((width / 2 * 0.4625).toInt()).toFloat()
        invalidate()
    }

    fun setXAndY(x: Float, y: Float) {
        dotX = x
        dotY = y
        hasDot = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        if (ringRadius > 0f) {
            canvas.drawCircle(cx, cy, ringRadius, ringFillPaint)
            canvas.drawCircle(cx, cy, ringRadius, ringPaint)
        }
        if (hasDot) {
            canvas.drawCircle(dotX, dotY, DOT_RADIUS_DP * density, dotPaint)
        } else {
            canvas.drawCircle(cx, cy, DOT_RADIUS_DP * density, dotPaint)
        }
    }

    companion object {
        private const val DOT_RADIUS_DP = 12f
    }
}
