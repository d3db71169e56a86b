/*
 * Draws a drawable inline in text, centred on the font's ascent-to-descent band and shifted by
 * verticalOffset; line metrics come from the font, not the drawable.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan

class InlineDrawableSpan(private val drawable: Drawable, val verticalOffset: Int) : DynamicDrawableSpan() {
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.save()
        // Ascent -40, descent 10 and drawable height 20 give (-30 - 20) / 2 = -25, so the
        // drawable's top sits 25px above baseline y, before the offset.
        val transY = y + (paint.fontMetricsInt.run { ascent + descent } - drawable.bounds.height()) / 2 + verticalOffset
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getDrawable() = drawable

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            paint.fontMetricsInt.let {
                fm.ascent = it.ascent
                fm.descent = it.descent

                fm.top = it.top
                fm.bottom = it.bottom
            }
        }
        return rect.right
    }

}
