/*
 * Character span that sets the text color to the given color and the text size to a fixed 10
 * pixels.
 */
package ch.evtario.mobile.android.utils

import android.text.TextPaint
import android.text.style.CharacterStyle

class ColorSizeSpan(private val color: Int) : CharacterStyle() {
    val textSize = 10.0f

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.color = color
        textPaint.textSize = textSize
    }
}
