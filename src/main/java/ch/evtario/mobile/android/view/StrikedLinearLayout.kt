/*
 * A LinearLayout that draws a 1dp anti-aliased orange diagonal from bottom-left to top-right
 * across its whole area.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper.DisplayUtils
import androidx.core.content.ContextCompat

class StrikedLinearLayout(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    val strikePaint: Paint = Paint()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        strikePaint.isAntiAlias = true
        strikePaint.color = ContextCompat.getColor(context, R.color.global_orange)
        strikePaint.strokeWidth =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f, DisplayUtils.getDisplayMetrics(context)
            )
        // ViewGroups skip onDraw by default; without this call the strike line would never be
        // drawn.
        setWillNotDraw(false)
    }

  override fun onDraw(canvas: Canvas) {
    // onDraw runs before the children are drawn, so the line sits beneath child views rather than
    // over them.
    super.onDraw(canvas)
    // Draw a line from bottom-left to top-right
    canvas.drawLine(0f, height.toFloat(), width.toFloat(), 0f, strikePaint)
  }
}
