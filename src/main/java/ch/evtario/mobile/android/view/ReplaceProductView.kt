/*
 * Shows one product as a card with a title, a price and an image, and routes taps on it to
 * callbacks the caller supplies. Construction inflates the card layout, looks up its child views
 * and takes the next of four rotating placeholder drawables. bind then fills in a product, loads
 * its image through Glide over that placeholder, and installs the click and long-click handlers.
 * bind can run again on the same view to show another product.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.api.BaseProduct
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.utils.GlideRequestManagers
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ahoy.bounceAnimate
import ahoy.ProductUtils.getImageUrl
import ahoy.setClickListener
import ahoy.setVisibleOrGone

class ReplaceProductView : RelativeLayout {
    /**
     * placeholderIndex lives in the companion, so every instance shares it. Consecutive views take
     * placeholders 1, 2, 3 and 4, then start again at 1.
     */
    companion object {
        /* Cycle between drawables for placeholders    */
        private var placeholderIndex = 0
    }

    // Creator constructor
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    // Master constructor
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    // The layout has to be inflated before the views below are looked up
    init {
        UiHelper.inflateInto(this, R.layout.view_suggested_product_card)
    }

    // Helper Variables

    private val title: TextView = findViewById(R.id.item_sug_product_title)
    private val price: PriceView = findViewById(R.id.item_sug_product_price)
    private val image: ImageView = findViewById(R.id.item_sug_product_image)
    private val imageContainer: View = findViewById(R.id.item_sug_product_image_container)
    val content: View = findViewById(R.id.item_sug_product_content)
    /**
     * Assigned once in the second init block. bind uses it as both the loading image and the error
     * image, so a card keeps the same placeholder across binds.
     */
    private val placeholder: Drawable?

    init {
        // Resolves the drawable by name from the counter's current value. With placeholderIndex 2,
        // it looks up card_view_placeholder_image3 among this package's drawables.
        placeholder = ContextCompat.getDrawable(
            context, resources.getIdentifier(
                "card_view_placeholder_image${placeholderIndex + 1}",
                "drawable", context.packageName
            )
        )
        // Raises the price view above its overlapping siblings. bind does this again on every
        // call.
        price.bringToFront()
        // content gets true here and false at the end of bind, so the two states separate a card
        // that has not been bound from one that has.
        content.setVisibleOrGone(true)

        // Advances the shared counter modulo 4 only after the name above was built, so this view
        // keeps the old value.
        placeholderIndex = (placeholderIndex + 1) % 4

        image.setImageDrawable(placeholder)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun bind(
        product: Product,
        onAddToCartClick: (BaseProduct) -> Unit,
        onOpenDetailsClick: (Product) -> Unit,
        openAskAgeAlert: ((() -> Unit) -> Unit),
        shouldWeAskUserAge: (() -> Boolean),
        productJustTouched: ((Product, (Product) -> Unit) -> Unit)? = null,
        productStoppedTouching: ((Product) -> Unit)? = null,
        animateClick: Boolean? = null
    ) {
        price.bringToFront()
        title.text = product.name
        price.setPrice(product.price)

        // Loads the product image cropped to fill the view, with a 100 ms cross-fade. The
        // placeholder shows while loading and again if the load fails.
        GlideRequestManagers.getGlideRequestManager(context)
            .load(getImageUrl(product))
            .centerCrop()
            .error(placeholder)
            .placeholder(placeholder)
            .transition(DrawableTransitionOptions.withCrossFade(100))
            .into(image)

        // The image gets its own long-click handler only when no touch callback is passed.
        // Otherwise only the container below handles long presses.
        if (productJustTouched == null) {
            image.setOnLongClickListener(ProductLongClickListener(product, onOpenDetailsClick))
        }

        // When productStoppedTouching is null, onOpenDetailsClick is passed in its place.
        imageContainer.setOnLongClickListener(
            ProductSelectLongClickListener(
                productJustTouched, product, productStoppedTouching ?: onOpenDetailsClick
            )
        )

        // Everything inside runs per tap, so shouldWeAskUserAge is checked at the moment of the
        // tap, not when bind runs.
        imageContainer.setClickListener {
            // animateClick is nullable, and null counts as false.
            if (animateClick == true) {
                imageContainer.bounceAnimate()
            }
            // When the age check applies, adding to the cart goes to openAskAgeAlert as a
            // callback. The product is added only if the alert invokes that callback.
            if (shouldWeAskUserAge()) {
                openAskAgeAlert {
                    onAddToCartClick(product)
                }
            } else {
                onAddToCartClick(product)
            }

        }

        content.setVisibleOrGone(false)
    }
}
