/*
 * Card-based button showing two amount labels, two arrow images, a loader and a text container.
 * The labels are filled from XML attributes once, at construction. After that, callers switch
 * colors with applyEnabledStyle or applyDisabledStyle and flip between loader and text with
 * setIsInProgress, and each of these also sets isEnabled.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ahoy.setVisibleOrGone

class EggConvertionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {

    private val textContainer: View
    private val button: CardView
    private val loader: MaterialLoadingBar
    private val arrowOne: ImageView
    private val arrowTwo: ImageView

    init {
        UiHelper.inflateInto(this, R.layout.egg_convertion_button)
        val eggsAmount = findViewById<TextView>(R.id.ec_eggs_amount)
        val chfAmount = findViewById<TextView>(R.id.ec_chf_amount)
        arrowOne = findViewById(R.id.ec_arrow_one)
        arrowTwo = findViewById(R.id.ec_arrow_two)
        loader = findViewById(R.id.ec_loader)
        textContainer = findViewById(R.id.ec_text_container)
        button = findViewById(R.id.ec_button)

        // A missing attribute keeps the layout's own text.
        val values = context.obtainStyledAttributes(attrs, R.styleable.EggConvertionButton)
        val eggsAmountText = values.getString(R.styleable.EggConvertionButton_eggsAmountText)
        val chfAmountText = values.getString(R.styleable.EggConvertionButton_chfAmountText)
        // Recycling returns the typed array to a shared pool, so it happens only after both
        // strings have been copied out.
        values.recycle()
        eggsAmountText?.let { eggsAmount.text = it }
        chfAmountText?.let { chfAmount.text = it }
        // Sets the starting loader, text and enabled state through the same method that callers
        // use later.
        setIsInProgress(false)
    }

    /**
     * Gray card and gray-tinted arrows mark the unusable state; the loader is shown and the text
     * container hidden.
     */
    fun applyDisabledStyle() {
        isEnabled = false
        loader.setVisibleOrGone(true)
        textContainer.setVisibleOrGone(false)
        button.setCardBackgroundColor(ContextCompat.getColor(context, R.color.price_gray))
        arrowOne.setColorFilter(ContextCompat.getColor(context, R.color.gray_disabled))
        arrowTwo.setColorFilter(ContextCompat.getColor(context, R.color.gray_disabled))
    }

    /**
     * Main-color card and light-green arrows; loader and text visibility are set the same way as
     * in the disabled style.
     */
    fun applyEnabledStyle() {
        isEnabled = true
        loader.setVisibleOrGone(true)
        textContainer.setVisibleOrGone(false)
        button.setCardBackgroundColor(ContextCompat.getColor(context, R.color.global_main))
        arrowOne.setColorFilter(ContextCompat.getColor(context, R.color.light_green))
        arrowTwo.setColorFilter(ContextCompat.getColor(context, R.color.light_green))
    }

    fun setIsInProgress(isInProgress: Boolean) {
        // The loader gets the negated flag and the text container the flag itself, so exactly one
        // of the two is shown.
        loader.setVisibleOrGone(!isInProgress)
        textContainer.setVisibleOrGone(isInProgress)
        isEnabled = !isInProgress
    }

}
