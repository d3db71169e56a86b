/*
 * Draws a text run followed by a divider symbol centred in a fixed gap of dividerWidth pixels, and
 * reports that combined width to the layout.
 */
package app.payment.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import app.util.ceilToInt

internal class DividerSpan : ReplacementSpan {
    private var dividerWidth = 15
    private var dividerSymbol = ""

    constructor(paddingInPixels: Int, dividerSymbol: String) {
        dividerWidth = paddingInPixels
        this.dividerSymbol = dividerSymbol
    }

    /**
     * Keeps the defaults: a 15-pixel gap and an empty symbol.
     */
    constructor()

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // Elements order: text, padding, symbol, padding
        var xPosition = x
        canvas.drawText(text, start, end, xPosition, y.toFloat(), paint)
        val measuredTextWidth = paint.measureText(text, start, end)
        val symbolWidth = paint.measureText(dividerSymbol)
        // Half the unused gap goes before the symbol; with dividerWidth 20 and a 6-pixel symbol,
        // the symbol starts 7 pixels after the text.
        var lineWidth = ((dividerWidth - symbolWidth) / 2)
        xPosition += measuredTextWidth + lineWidth
        canvas.drawText(dividerSymbol, xPosition, y.toFloat(), paint)
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fmi: Paint.FontMetricsInt?): Int {
        val measuredTextWidth = paint.measureText(text, start, end)
        val totalSpace = measuredTextWidth + dividerWidth
        // Rounds up so the reserved width never falls short of the drawn text plus gap.
        return totalSpace.ceilToInt()
    }
}
