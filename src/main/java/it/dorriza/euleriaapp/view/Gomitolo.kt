package it.dorriza.euleriaapp.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Draws the sway trajectory of one execution. Samples are in cm (heightOfSensor * tan(angle),
 * computed during the acquisition). The centre of the view is 0 cm and half of the shorter side
 * is RANGE_CM, so the results layout labels 5, 10 and 15 cm at a quarter, half and three
 * quarters of each half axis. Points past RANGE_CM are drawn on the border.
 */
class Gomitolo(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var xs = ArrayList<Float>()
    private var ys = ArrayList<Float>()
    private var heightOfSensor = 0

    private val density = resources.displayMetrics.density

    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFBDBDBD")
        style = Paint.Style.STROKE
        strokeWidth = 1f * density
    }

    private val pathPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * density
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }

    private val path = Path()

    /**
     * xs/ys: trajectory in cm (y already oriented by the caller, positive up), color: line colour,
     * heightOfSensor: sensor height in cm the samples were computed with.
     */
    fun setValue(xs: ArrayList<Float>, ys: ArrayList<Float>, color: Int, heightOfSensor: Int) {
        this.xs = xs
        this.ys = ys
        this.heightOfSensor = heightOfSensor
        pathPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val half = minOf(width, height) / 2f
        if (half <= 0f) return

        // axes and the 5/10/15 cm guides
        canvas.drawLine(cx - half, cy, cx + half, cy, axisPaint)
        canvas.drawLine(cx, cy - half, cx, cy + half, axisPaint)
        val pxPerCm = half / RANGE_CM
        for (step in 1..3) {
            canvas.drawCircle(cx, cy, step * 5f * pxPerCm, axisPaint)
        }

        val n = minOf(xs.size, ys.size)
        if (n == 0) return
        path.reset()
        for (i in 0 until n) {
            val px = cx + xs[i].coerceIn(-RANGE_CM, RANGE_CM) * pxPerCm
            val py = cy - ys[i].coerceIn(-RANGE_CM, RANGE_CM) * pxPerCm
            if (i == 0) path.moveTo(px, py) else path.lineTo(px, py)
        }
        canvas.drawPath(path, pathPaint)
    }

    companion object {
        private const val RANGE_CM = 20f
    }
}
