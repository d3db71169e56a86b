/*
 * Popup that shows one product's image, name, quantity label, prices and description, and lets the
 * user add the product to the cart or swap it in for another one. show() fills the views, installs
 * the button handlers and slides the info container in. reset() clears the views, slides the
 * container out and switches the popup's visibility after a delay. The delayed switch goes through
 * one Handler and Runnable pair on the main thread, so show() can cancel a switch that is still
 * pending.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.ui.cart.CartViewModel
import ch.evtario.mobile.android.utils.GlideRequestManagers
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import ahoy.bounceAnimate
import ahoy.ProductUtils.getImageUrl
import ahoy.setOnClickRunnable
import ahoy.setVisibleOrGone
import ahoy.showToast
import ahoy.slideInUp
import ahoy.slideOutDown
import java.math.BigDecimal

class ProductPreviewView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val nameText: TextView
    private val imageView: ImageView
    private val availabilityText: TextView
    private val priceView: PriceView
    private val pricePer100gBlock: LinearLayout
    private val infoContainer: View
    private val pricePer100gView: PriceView
    private val detailsText: TextView
    private val closeButton: View
    private val addButton: TextView
    private val placeholderDrawable: Drawable?
    private val hideHandler = Handler(Looper.getMainLooper())
    // Kept as one instance so that removeCallbacks in show() matches and cancels the exact
    // Runnable posted by reset().
    private val hideRunnable = Runnable { setVisibleOrGone(true) }

    init {

        UiHelper.inflateInto(this, R.layout.product_details_popup)

        nameText = findViewById(R.id.popup_product_details_name)
        imageView = findViewById(R.id.popup_product_details_image)
        availabilityText = findViewById(R.id.popup_product_details_availability)
        priceView = findViewById(R.id.popup_product_details_price)
        pricePer100gBlock = findViewById(R.id.popup_product_details_price_per_100g_block)
        infoContainer = findViewById(R.id.popup_info_container)
        pricePer100gView = findViewById(R.id.popup_product_details_price_per_100g)
        detailsText = findViewById(R.id.popup_product_details_details)
        closeButton = findViewById(R.id.popup_product_details_close_button)
        addButton = findViewById(R.id.popup_product_add_button)

        // Loaded once and reused as both the loading placeholder and the error image for every
        // product.
        placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.catalog_item_placeholder)
    }

    fun reset() {
        nameText.text = ""
        availabilityText.text = ""
        // Prices are set to zero rather than null, so both PriceViews show a zero price until the
        // next show().
        priceView.setPrice(BigDecimal.valueOf(0L))
        pricePer100gView.setPrice(BigDecimal.valueOf(0L))
        detailsText.text = ""
        infoContainer.slideOutDown()
        // Delayed 330 ms so the slide-out plays before visibility is switched. show() cancels
        // this post if it is still pending.
        hideHandler.postDelayed(
            hideRunnable,
            330L
        )
    }

    fun show(
        product: Product,
        viewModel: CartViewModel,
        replaceProduct: ((Product) -> Unit)?
    ) {
        // Without this, a reset() followed within 330 ms by show() would switch the popup's
        // visibility just after it was shown.
        hideHandler.removeCallbacks(hideRunnable)
        // A non-null replaceProduct puts the popup in replace mode: the button gets a different
        // label, and a click hands the product to the callback instead of changing the cart.
        addButton.text = if (replaceProduct != null) {
            context.getString(R.string.common_cart_suggestions_replace)
        } else {
            context.getString(R.string.common_global_add)
        }
        addButton.setOnClickRunnable {
            addButton.bounceAnimate()

            if (replaceProduct != null) {
                replaceProduct(product)
                reset()
            } else {
                // Only when the product is already in the cart does the increase run inside
                // viewModel.launchAction; for a new product, increaseVariantAsync is called
                // directly and the toast and reset follow at once.
                if (viewModel.cart.containsProduct(product)) {
                    viewModel.launchAction {
                        viewModel.increaseVariantAsync(product)
                        context.getString(
                                R.string.common_cart_suggestions_added_to_cart,
                                product.name
                            ).showToast(context)
                        reset()
                    }
                } else {
                    viewModel.increaseVariantAsync(product)
                    context.getString(
                            R.string.common_cart_suggestions_added_to_cart,
                            product.name
                        ).showToast(context)
                    reset()
                }
            }
        }
        // The image is center-cropped and fades in over a 300 ms cross-fade.
        GlideRequestManagers.getGlideRequestManager(context)
            .load(getImageUrl(product))
            .centerCrop()
            .error(placeholderDrawable)
            .placeholder(placeholderDrawable)
            .transition(DrawableTransitionOptions.withCrossFade(300))
            .into(imageView)
        nameText.text = product.name
        availabilityText.text = product.quantityLabel
        priceView.setPrice(product.price)
        // signum() != 1 is true for null, zero and negative prices and false only for positive
        // ones; for example, null gives true and 2.50 gives false.
        pricePer100gBlock.setVisibleOrGone(product.pricePer100g?.signum() != 1)
        // With a null pricePer100g the view keeps its previous value, which is zero after reset().
        product.pricePer100g?.let { pricePer100gView.setPrice(it) }
        // The escaped literal matches a backslash followed by a newline; each such pair becomes
        // <br/> before HTML parsing with flags 0.
        detailsText.text = Html.fromHtml(product.description?.replace("\\\n", "<br/>"), 0)
        setVisibleOrGone(false)
        infoContainer.slideInUp()
        // setOnClickListener replaces the listener from any earlier show(), so closing always
        // calls reset().
        closeButton.setOnClickListener {
            reset()
        }
    }
}
