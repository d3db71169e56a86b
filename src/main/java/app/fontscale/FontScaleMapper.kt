package app.fontscale

import androidx.compose.ui.unit.fontscaling.FontScaleConverter
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign

/**
 * Specifies a piecewise linear spline curve that converts between sp scale values and dp values.
 * This is used to convert scale-independent pixels (sp) to density-independent pixels (dp) and vice
 * versa. The converter should take negative values as input to/output from this converter.
 *
 * The [fromSpValues] and [toDpValues] must have the same length and at least one item.
 *
 * [convertSpToDp] interpolates over [fromSpValues] to produce values from [toDpValues], and
 * [convertDpToSp] interpolates over [toDpValues] to produce values from [fromSpValues].
 *
 */

class FontScaleMapper(
    private val fromSpValues: FloatArray,
    private val toDpValues: FloatArray,
) : FontScaleConverter {

    /**
     * Both arrays are searched with binarySearch, so each must also be sorted ascending. Only
     * matching lengths and non-emptiness are checked here.
     */
    init {
        require(fromSpValues.size == toDpValues.size && fromSpValues.isNotEmpty()) {
            "Array lengths must match and be nonzero"
        }
    }

    override fun convertSpToDp(sp: Float): Float {
        return Interpolator.interpolate(sp, fromSpValues, toDpValues)
    }

    override fun convertDpToSp(dp: Float): Float {
        return Interpolator.interpolate(dp, toDpValues, fromSpValues)
    }

    /**
     * Equality and hash compare array contents, so mappers built from separate arrays with
     * identical contents are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is FontScaleMapper) return false
        return fromSpValues.contentEquals(other.fromSpValues)
                && toDpValues.contentEquals(other.toDpValues)
    }

    override fun hashCode(): Int {
        var result = fromSpValues.contentHashCode()
        result = 31 * result + toDpValues.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "FontScaleConverter{" +
                "fromSpValues=" + fromSpValues.contentToString() +
                ", toDpValues=" + toDpValues.contentToString() +
                '}'
    }

    /**
     * Interpolates the y-output value for x and linearly extrapolates output values if x is
     * larger than the last value of the input x-array.
     *
     * Swapping xArray and yArray reverses the conversion.
     */
    private object Interpolator {
        fun interpolate(
            x: Float,
            xArray: FloatArray,
            yArray: FloatArray,
        ): Float {

            // Only the magnitude is looked up and the sign is reapplied afterwards, so the curve
            // is mirrored. With from [10, 20] and to [10, 30], -15 maps to -20.
            val absX = abs(x)
            val xSign = sign(x)

            val searchIndex = xArray.binarySearch(absX)

            return if (searchIndex >= 0) {
                yArray[searchIndex] * xSign
            } else {
                // On a miss, binarySearch returns -(insertionPoint + 1), so this recovers the
                // index of the first larger entry. A value equal to size means x lies past the
                // last entry.
                val startXIdx = -(searchIndex + 1)
                if (startXIdx - 1 >= xArray.size - 1) {
                    // extrapolate
                    val x2 = xArray.last()
                    val y2 = yArray.last()
                    // Extrapolation follows the line through the origin and the last point, not
                    // the last segment: 40 gives 30 / 20 * 40 = 60. A last x of 0 yields 0.
                    val slope = if (x2 != 0f) {
                        y2 / x2
                    } else {
                        0f
                    }
                    slope * x
                } else {
                    // Below the first entry the segment starts at (0, 0), so with the arrays
                    // above, 5 maps to 5.
                    val (x1, x2) = if (startXIdx - 1 == -1) {
                        0f to xArray[0]
                    } else {
                        xArray[startXIdx - 1] to xArray[startXIdx]
                    }

                    val (y1, y2) = if (startXIdx - 1 == -1) {
                        0f to yArray[0]
                    } else {
                        yArray[startXIdx - 1] to yArray[startXIdx]
                    }

                    // interpolate
                    val fraction = if (x1 == x2) 0f else {
                        (absX - x1) / (x2 - x1)
                    }

                    // The fraction is clamped to [0, 1], and duplicate x entries give the lower y.
                    // For example, 15 gives (15 - 10) / (20 - 10) = 0.5, so 10 + (30 - 10) * 0.5 =
                    // 20.
                    xSign * (y1 + (y2 - y1) * max(0f, min(1f, fraction)))
                }
            }
        }
    }
}
