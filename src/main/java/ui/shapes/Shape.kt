package ui.shapes

import android.graphics.RectF
import android.graphics.drawable.Drawable

interface Shape {

    object RectangleShape : Shape {
        val bounds = RectF()
    }

    object GenericShape : Shape

    class EmptyShape : Shape

    data class DrawableShape(val drawable: Drawable, val tint: Boolean) : Shape {

        /**
         * Intrinsic height divided by intrinsic width; 1 when neither is known, 0 when only one of them is.
         */
        val aspectRatio: Float = when {
            // Drawable reports -1 for a missing intrinsic size. Example: height 20 and width 40
            // give 0.5, with toFloat keeping the division from truncating.
            drawable.intrinsicHeight == -1
                && drawable.intrinsicWidth == -1 -> 1F
            drawable.intrinsicHeight == -1
                || drawable.intrinsicWidth == -1 -> 0F
            else -> drawable.intrinsicHeight / drawable.intrinsicWidth.toFloat()
        }
    }
}
