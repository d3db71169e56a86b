/*
 * Renders a franc price split into an integer TextView and a fraction TextView, with a currency
 * label in front. The constructor picks a plain or striked layout and applies size, font and color
 * from XML attributes. setPrice later fills the two number parts, while setColor, applyTextSizes
 * and hideStrike adjust the views already built. The last value given to setPrice is kept for
 * getPrice.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ahoy.processPrice
import ahoy.show
import ahoy.orZero
import java.math.BigDecimal

class PriceView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0):
    LinearLayout(context, attrs, defStyleAttr) {

    // All three are assigned in init right after inflation, so they are non-null once construction
    // finishes.
    val currencyLabel: TextView
    val integerPart: TextView
    val fractionalPart: TextView

    // Returns the stored value through orZero; the field is null until setPrice runs, and again
    // after setPrice(null).
    fun getPrice(): BigDecimal {
        return priceValue.orZero()
    }

    fun setPrice(value: BigDecimal?) {
        priceValue = value

        // A null value is shown as zero but stored as null.
        val price = value ?: BigDecimal.ZERO

        val string: String
        val delimeter: Char

        // processPrice may use either ',' or '.' as the decimal separator, so the fraction is cut
        // after whichever one it produced. If the string has no '.', substringAfter returns the
        // whole string.
        if (price.toDouble().processPrice().contains(",")) {
            string = price.toDouble().processPrice()
            delimeter = ','
        } else {
            string = price.toDouble().processPrice()
            delimeter = '.'
        }

        val fractionalString = string
            .substringAfter(delimeter)

        // toInt truncates toward zero, so 12.75 shows "12." and -2.7 shows "-2."; the period is
        // appended whatever separator processPrice produced.
        integerPart.text = "${price.toInt()}."
        fractionalPart.text = fractionalString
    }

    private var priceValue: BigDecimal? = null

    // Declared above init so its false initializer runs first; init then sets it to true for the
    // striked layout, and hideStrike relies on that.
    var striked: Boolean = false

    init {
        val typedArray = context
            .obtainStyledAttributes(attrs, R.styleable.PriceView, defStyleAttr, 0)

        // The striked attribute chooses the layout, and the same child ids are looked up in either
        // one.
        if (
            typedArray.getBoolean(R.styleable.PriceView_striked, false)
        ) {
            UiHelper.inflateInto(this, R.layout.view_price_striked)
            striked = true
        } else {
            UiHelper.inflateInto(this, R.layout.view_price)
        }

        currencyLabel = findViewById<TextView>(R.id.price_currency).apply {
            // bigSize is checked first and wins over mediumSize; with neither set, the layout's
            // own size and font stay. For the currency label, big gives 9 sp and medium gives 14
            // sp plus the alata font.
            if (
                typedArray.getBoolean(R.styleable.PriceView_bigSize, false)
            ) {
                this.setTextSize(9f)
            } else {
                if (
                    typedArray.getBoolean(R.styleable.PriceView_mediumSize, false)
                ) {
                    this.setTextSize(14f)
                    this.typeface = ResourcesCompat.getFont(context, R.font.alata_regular)
                }
            }

            // A missing priceColor yields 0, which as an ARGB color is fully transparent.
            val priceColor =
                typedArray.getColor(R.styleable.PriceView_priceColor, 0)

            this.setTextColor(priceColor)
        }

        integerPart = findViewById<TextView>(R.id.price_integer_part).apply {
            // With bigSize the integer part gets 16 sp, against 9 sp for the currency and the
            // fraction, so whole francs stand out.
            if (
                typedArray.getBoolean(R.styleable.PriceView_bigSize, false)
            ) {
                this.setTextSize(16f)
            } else {
                if (
                    typedArray.getBoolean(R.styleable.PriceView_mediumSize, false)
                ) {
                    this.setTextSize(14f)
                    this.typeface = ResourcesCompat.getFont(context, R.font.alata_regular)
                }
            }

            val priceColor =
                typedArray.getColor(R.styleable.PriceView_priceColor, 0)

            this.setTextColor(priceColor)
        }

        fractionalPart = findViewById<TextView>(R.id.price_fractional_part).apply {
            if (
                typedArray.getBoolean(R.styleable.PriceView_bigSize, false)
            ) {
                this.setTextSize(9f)
            } else {
                if (
                    typedArray.getBoolean(R.styleable.PriceView_mediumSize, false)
                ) {
                    this.setTextSize(14f)
                    this.typeface = ResourcesCompat.getFont(context, R.font.alata_regular)
                }
            }

            val priceColor =
                typedArray.getColor(R.styleable.PriceView_priceColor, 0)

            this.setTextColor(priceColor)
        }

        // Recycled only after the last attribute read, since a recycled TypedArray must not be
        // read again.
        typedArray.recycle()

        currencyLabel.text = "${context.getString(R.string.common_franc_currency)} "
    }

    fun hideStrike() {
        try {
            if (striked) {
                // Looked up only when striked, because only the striked layout holds this id; any
                // exception is caught and ignored, so the call then does nothing.
                val strickedLayout = findViewById<StrikedLinearLayout>(R.id.stricked_layout)

                strickedLayout.strikePaint.setAlpha(0)
            }
        } catch (exception: Exception) {}
    }

    fun applyTextSizes() {
        // Calls the show extension on this view, then sets fixed sp sizes of 7, 10 and 7 that
        // replace the sizes applied in init.
        show()

        currencyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f)
        integerPart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        fractionalPart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f)
    }

    fun setColor(@ColorRes colorRes: Int) {
        // Overrides the priceColor attribute on all three parts with the resolved resource color.
        currencyLabel.setTextColor(ContextCompat.getColor(context, colorRes))
        integerPart.setTextColor(ContextCompat.getColor(context, colorRes))
        fractionalPart.setTextColor(ContextCompat.getColor(context, colorRes))
    }
}
