// Stand-in for com.github.angads25:toggle's widget.LabeledSwitch (not served here): an on/off
// switch drawn as a rounded track with a round thumb.
package com.github.angads25.toggle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import com.github.angads25.toggle.model.ToggleableView

class LabeledSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ToggleableView(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val track = RectF()
    private val onColor = accentColor(context)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        setMeasuredDimension(
            resolveSize((48 * density).toInt(), widthMeasureSpec),
            resolveSize((24 * density).toInt(), heightMeasureSpec)
        )
    }

    /**
     * Draws only a track and a thumb; the library's LabeledSwitch also writes its on/off label
     * text inside the track, which this stub never draws.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        track.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = if (isOn()) onColor else Color.LTGRAY
        canvas.drawRoundRect(track, radius, radius, paint)
        paint.color = Color.WHITE
        val thumbX = if (isOn()) width - radius else radius
        canvas.drawCircle(thumbX, radius, radius * 0.8f, paint)
    }

    private fun accentColor(context: Context): Int {
        val value = TypedValue()
        val resolved = context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)
        return if (resolved && value.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) value.data
        else Color.DKGRAY
    }
}
