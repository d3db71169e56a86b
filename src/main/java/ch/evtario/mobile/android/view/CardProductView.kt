/*
 * Shows one catalog product as a card with its image, title, prices, ribbon, certificate badges,
 * cart count and a favorite toggle, and turns taps into callbacks supplied by the caller. A card
 * may be bound again when it is reused, so bind sets both the shown and the cleared state of each
 * part it touches. Favorites are kept as a comma-joined id string in shared preferences under
 * "user favorites". That string is read at construction and read again after each toggle. The cart
 * count comes from a coroutine that collects a flow supplied by the caller, and its last value
 * decides whether an image tap animates into the cart or shows the max-items warning.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.transition.Fade
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.api.BaseProduct
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.utils.GlideRequestManagers
import ch.evtario.mobile.android.utils.TaxonHierarchy

import app.analytics.AnalyticsTracker
import app.analytics.ConfigStore
import ahoy.ProductUtils
import ahoy.ViewUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import com.bumptech.glide.Glide
import com.fredporciuncula.flow.preferences.FlowSharedPreferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Construction needs a Koin context that provides FlowSharedPreferences, TaxonHierarchy and both
 * trackers, because favoriteIds reads the preferences while the view is being built.
 */
class CardProductView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr), KoinComponent {
    private val heartOffIcon =
        ContextCompat.getDrawable(context, R.drawable.icon_heart_off)

    private val heartOnIcon = ContextCompat.getDrawable(context, R.drawable.icon_heart_on)

    private val flowSharedPreferences: FlowSharedPreferences by inject()

    /**
     * Splitting "12,40" gives ["12","40"], while an empty preference gives a list with one empty
     * string. Only the favorite button handler in bind refreshes this list.
     */
    private var favoriteIds =
        flowSharedPreferences.getString("user favorites", "")
            .get()
            .split(",")
            .toMutableList()

    private val taxonManager: TaxonHierarchy by inject()

    private val appsFlyerEventsManager: AnalyticsTracker by inject()

    private val facebookEventsManager: ConfigStore by inject()

    /**
     * Kotlin runs initializers in textual order, so this must stay above the findViewById
     * properties. Otherwise the lookups find nothing, and assigning those nulls to non-null fields
     * throws.
     */
    init {
        UiHelper.inflateInto(this, R.layout.view_product_card)
    }

    private val titleView: TextView = findViewById(R.id.item_product_title)
    private val quantityView: TextView = findViewById(R.id.item_product_quantity)
    private val familyPriceLabel: AppCompatTextView = findViewById(R.id.family_price_label)
    private val familyPriceValue: PriceView = findViewById(R.id.family_price_value)
    private val priceView: PriceView = findViewById(R.id.item_product_price)
    private val strikeoutPriceView: PriceView = findViewById(R.id.item_product_strikeout_price)
    private val imageView: ImageView = findViewById(R.id.item_product_image)
    private val maxItemsWarningView: FrameLayout = findViewById(R.id.max_items_warning)
    private val unavailableView: TextView = findViewById(R.id.item_product_unavailable)
    private val ribbonLabel: RoundedCornerColoredLabel = findViewById(R.id.item_product_image_ribbon)
    private val cartCountView: TextView = findViewById(R.id.item_product_cart_count)
    val placeHolderView: View = findViewById(R.id.item_product_placeholder_description)
    val contentView: View = findViewById(R.id.item_product_content)
    private val producerNameView: TextView = findViewById(R.id.item_product_producer_mame)
    private val favButton: View = findViewById(R.id.item_product_fav_button)
    private val favIcon: ImageView = findViewById(R.id.item_product_fav_icon)
    private val certificatesLayout: LinearLayout = findViewById(R.id.product_certificates_linear)

    /**
     * Holds the last cart count seen by the collector in bind. It stays "-1" until the first
     * emission, and it never changes for product id 0 because no collector runs for that id.
     */
    private var currentQuantity = "-1"

    /** The cart-quantity collector of the product bound last; a new bind cancels it. */
    private var quantityJob: Job? = null

    // Successive cards cycle through the four placeholder images
    private val placeholderDrawable: Drawable? = ContextCompat.getDrawable(
        context,
        resources.getIdentifier(
            "card_view_placeholder_image${currentPlaceholderIndex + 1}",
            "drawable",
            context.packageName,
        ),
    )

    /**
     * This runs after placeholderDrawable was created, so the drawable uses the old index before
     * the shared counter advances. For example, index 3 picks image 4 and wraps the counter to 0.
     */
    init {
        ViewUtils.setVisibleOrGone(contentView, true)
        ViewUtils.setVisibleOrGone(placeHolderView, false)
        currentPlaceholderIndex = (currentPlaceholderIndex + 1) % 4
        imageView.setImageDrawable(placeholderDrawable)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    companion object {
        /**
         * One counter shared by every card. Each constructor reads it and then writes it.
         */
        var currentPlaceholderIndex = 0

        /**
         * Re-reads the stored string instead of using favoriteIds, appends the id and writes the
         * joined list back. An id that is already present is appended again. An empty preference
         * with id 7 becomes ["","7"], which is stored as ",7".
         */
        private fun addFavorite(view: CardProductView, id: Long) {
            val ids =
                view.flowSharedPreferences.getString("user favorites", "").get().split(",").toMutableList()
            ids.add(id.toString())
            view.flowSharedPreferences
                .getString("user favorites", "")
                .set(ids.joinToString(","))
        }

        /**
         * Drops only the first entry equal to the id. The empty entry left over from splitting an
         * empty preference stays in the list.
         */
        private fun removeFavorite(view: CardProductView, id: Long) {
            val ids =
                view.flowSharedPreferences.getString("user favorites", "").get().split(",").toMutableList()
            ids.remove(id.toString())
            view.flowSharedPreferences
                .getString("user favorites", "")
                .set(ids.joinToString(","))
        }

        private fun flowPreferencesOf(view: CardProductView): FlowSharedPreferences {
            return view.flowSharedPreferences
        }

        /**
         * Sends add-to-wishlist events to both trackers with the price, the product id and a taxon
         * name. Nothing is sent when the price is null.
         */
        private fun reportAddToCart(
            view: CardProductView,
            product: Product,
        ) {
            val price = product.price?.toFloat()
            if (price != null) {
                val amount = price
                // First taxon of the product whose name is not empty
                val taxonId =
                    product.taxonIds.firstOrNull {
                        // A taxon that cannot be found also passes this test, since null != "" is
                        // true. In that case the next line falls back to "Unknown taxon".
                        view.taxonManager.findTaxonById(it)?.name != ""
                    }
                val referenceType = taxonId?.let { view.taxonManager.findTaxonById(it)?.name } ?: "Unknown taxon"
                val referenceId = product.id.toString()
                view.appsFlyerEventsManager.trackAddToWishlist(amount, referenceId, referenceType)
                view.facebookEventsManager.trackAddToWishlist(referenceId, referenceType, amount.toDouble())
            }
        }

        private fun animateAddingToCart(
            view: CardProductView,
            product: Product,
            onAddToCartClick: (BaseProduct) -> Unit,
        ) {
            // The amount is the first variant label up to its first space, so "6 bottles" gives
            // "6". It is "0" when there are no variants and null when the label is null.
            val productSelectedAmount =
                if (product.variants.size != 0) {
                    product.variants
                        .first()
                        .label
                        ?.substringBefore(" ")
                } else {
                    "0"
                }

            // The animation runs only when the cart count differs from that amount and the product
            // can be added. Otherwise the warning is shown. The cast requires the card to be
            // hosted in a MainActivity, and the add callback is handed to addImageAndAnimate.
            if (view.currentQuantity != productSelectedAmount && product.availableToAddToCart) {
                val itemView = view.imageView
                val pair = ViewUtils.getScreenLocation(itemView)
                (view.context as MainActivity).addImageAndAnimate(
                    itemView.width,
                    itemView.height,
                    pair.first,
                    pair.second,
                    {
                        onAddToCartClick(product)
                    },
                    itemView,
                )
            } else {
                // Briefly shows the max items warning
                CoroutineScope(Dispatchers.Main + AppScope.exceptionHandler).launch {
                    // This scope is not tied to the view, so the 2300 ms sequence runs to the end
                    // even if the card is rebound in the meantime.
                    TransitionManager.beginDelayedTransition(view.maxItemsWarningView, Fade())
                    ViewUtils.setVisibleOrGone(view.maxItemsWarningView, false)
                    delay(2300)
                    TransitionManager.beginDelayedTransition(view.maxItemsWarningView, Fade())
                    ViewUtils.setVisibleOrGone(view.maxItemsWarningView, true)
                }
            }
        }
    }

    /**
     * Clears the badges from a previous bind, then adds at most three CardView badges, each
     * wrapping an icon loaded with Glide.
     */
    private fun setCertificates(product: Product) {
        certificatesLayout.removeAllViews()
        for (certificate in product.certificates.take(3)) {
            val cardView = CardView(context, null)
            cardView.radius = 10f
            cardView.backgroundTintList =
                ResourcesCompat.getColorStateList(
                    resources,
                    R.color.light_background,
                    null,
                )
            val imageView = ImageView(context)
            imageView.setPadding(5, 5, 5, 5)
            val baseUrl = flowSharedPreferences.getString("base_url", "https://www.shop.example/api/").get()
            val icon =
                if (certificate.icon?.startsWith("/") == true) {
                    baseUrl.substringBefore("/api") + certificate.icon
                } else {
                    certificate.icon
                }
            Glide
                .with(imageView.context)
                .load(icon)
                .placeholder(R.drawable.catalog_item_placeholder)
                .into(imageView)
            cardView.addView(imageView)
            // The badge must be added before the margin cast, because the LinearLayout gives it
            // margin-capable layout params only when it is added.
            certificatesLayout.addView(cardView)
            (cardView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(15, 0, 0, 0)
            cardView.requestLayout()
            // A badge named "Basics" gets taller vertical padding and a fixed width of 220 pixels.
            if (certificate.name == "Basics") {
                imageView.setPadding(5, 27, 5, 27)
                imageView.layoutParams.width = 220
            }
        }
    }

    /**
     * bind calls this after it sets the prices, so the prices and colors chosen here override the
     * ones bind set.
     */
    private fun setRibbon(product: Product) {
        val ribbonText = product.ribbonData?.nameUi
        if (ribbonText == null) {
            ViewUtils.setVisibleOrGone(ribbonLabel, true)
        } else {
            val familyTitle = product.ribbonData?.nameUi
            // The check ignores case, so any display name that contains "family" takes the family
            // branch.
            val isFamily = familyTitle?.contains("family", true) == true
            if (!isFamily) {
                ViewUtils.setVisibleOrGone(familyPriceLabel, true)
                ribbonLabel.text =
                    when {
                        // A discount label is cut after its first percent sign, so "-15% this
                        // week" becomes "-15%".
                        familyTitle?.startsWith("-", true) == true -> {
                            familyTitle.substringBefore('%') + "%"
                        }

                        else -> {
                            familyTitle
                        }
                    }

                // Orange is used for labels starting with "-" or "2", or for a ribbon name
                // starting with "special-offer". Every other label gets the main color.
                if (familyTitle?.startsWith("-", true) == true ||
                    familyTitle?.startsWith("2", true) == true ||
                    product.ribbonData?.name?.startsWith("special-offer", true) == true
                ) {
                    ribbonLabel.setLabelColor(ContextCompat.getColor(context, R.color.global_orange))
                    priceView.setColor(R.color.global_orange)
                } else {
                    ribbonLabel.setLabelColor(ContextCompat.getColor(context, R.color.global_main))
                    priceView.setColor(R.color.global_main)
                }
            } else {
                val productPrice = product.price
                val productStrikeOutPrice = product.strikeoutPrice

                ribbonLabel.text = "[family-icon] $familyTitle"
                // The "[family-icon]" token in the text is handled by addFamilyIcon, which
                // receives text_size_medium for both dimensions.
                ribbonLabel.addFamilyIcon(
                    context.resources.getDimensionPixelOffset(
                        R.dimen.text_size_medium,
                    ),
                    context.resources.getDimensionPixelOffset(
                        R.dimen.text_size_medium,
                    ),
                )
                ribbonLabel.backgroundTintList =
                    ResourcesCompat.getColorStateList(context.resources, R.color.evtario_family, null)
                ViewUtils.setVisibleOrGone(familyPriceLabel, false)

                val isSubscriber =
                    flowSharedPreferences.getBoolean("evtario_family_subscriber", false).get()

                // Subscribers keep the price as it is, see the strikeout price beside it, and have
                // the family label cut before its colon. Non-subscribers see the product price as
                // the family price, while the main price view shows the strikeout price.
                if (isSubscriber) {
                    familyPriceLabel.text = familyPriceLabel.text.toString().substringBefore(":")
                    strikeoutPriceView.setPrice(productStrikeOutPrice)
                    ViewUtils.setVisibleOrGone(strikeoutPriceView, false)
                    priceView.setColor(R.color.evtario_family)
                } else {
                    familyPriceValue.setPrice(productPrice)
                    ViewUtils.setVisibleOrGone(strikeoutPriceView, true)
                    familyPriceValue.applyTextSizes()
                    familyPriceValue.setColor(R.color.evtario_family)
                    priceView.setPrice(productStrikeOutPrice)
                }
            }
        }
    }

    /**
     * Binds the card to one product and wires its clicks. It also cancels the previous cart-count
     * collector before starting a new one for this product.
     */
    fun bind(
        product: Product,
        onAddToCartClick: (BaseProduct) -> Unit,
        onOpenDetailsClick: (BaseProduct) -> Unit,
        observeQuantityInCart: (Long) -> Flow<String>,
        openAskAgeAlert: ((() -> Unit) -> Unit),
        shouldWeAskUserAge: (() -> Boolean),
        toggleFav: ((Long) -> Unit),
        reloadOnFavRemoved: (() -> Unit)? = null,
    ) {
        val hideItem: ((Product) -> Unit)? = null
        ViewUtils.setOnClickRunnable(favButton) {
            // Unconfined runs the block at once on the click thread until delay. toggleFav runs
            // first, and the stored list is then updated based on favoriteIds as it was before the
            // click.
            CoroutineScope(Dispatchers.Unconfined + AppScope.exceptionHandler).launch {
                toggleFav(product.id)
                ViewUtils.bounceAnimate(favIcon)
                if (favoriteIds.contains(product.id.toString())) {
                    hideItem?.invoke(product)
                    removeFavorite(this@CardProductView, product.id)
                    favIcon.setImageDrawable(heartOffIcon)
                } else {
                    addFavorite(this@CardProductView, product.id)
                    favIcon.setImageDrawable(heartOnIcon)
                    reportAddToCart(this@CardProductView, product)
                }
                // The list is reloaded so that the next click and the next bind see the change.
                favoriteIds =
                    flowPreferencesOf(this@CardProductView).getString("user favorites", "").get().split(",").toMutableList()
                // reloadOnFavRemoved runs 100 ms later on both the add path and the remove path.
                delay(100)
                reloadOnFavRemoved?.invoke()
            }
        }
        // Without this cancel, a reused card would keep receiving the previous product's count.
        quantityJob?.cancel()
        // Id 0 gets no collector, so the count view and currentQuantity keep their earlier values.
        if (product.id.toInt() != 0) {
            quantityJob = CoroutineScope(Dispatchers.Main + SupervisorJob() + AppScope.exceptionHandler).launch {
                observeQuantityInCart(product.id)
                    .flowOn(Dispatchers.Main)
                    .distinctUntilChanged()
                    .collect { quantity ->
                        cartCountView.text = quantity.substringBefore(" ")
                        // Only the text before the first space is used, so "2 x" gives "2". The
                        // visibility flag is true only when that text is "0".
                        ViewUtils.setVisibleOrGone(cartCountView, quantity.substringBefore(" ") == "0")
                        currentQuantity = quantity.substringBefore(" ")
                    }
            }
        }
        titleView.text = product.name
        quantityView.text = product.quantityLabel

        val productFullPrice = product.price
        priceView.setPrice(productFullPrice)

        val isGuestSession = flowSharedPreferences.getBoolean("guest session", false).get()
        // The favorite button's visibility flag follows the guest-session preference.
        ViewUtils.setVisibleOrGone(favButton, isGuestSession)
        val isFavorite = favoriteIds.contains(product.id.toString())
        favIcon.setImageDrawable(
            if (isFavorite) {
                heartOnIcon
            } else {
                heartOffIcon
            },
        )

        // A missing or zero strikeout price is not shown
        val shouldHideStrikeoutPrice =
            when {
                // The price counts as missing when it is null or numerically zero, so both 0 and
                // 0.00 match.
                product.strikeoutPrice != null -> product.strikeoutPrice?.toDouble() == 0.0
                else -> true
            }

        ViewUtils.setVisibleOrGone(strikeoutPriceView, shouldHideStrikeoutPrice)

        // Without a usable strikeout price the main price turns gray. A strikeout value from an
        // earlier bind is left in the hidden view.
        when {
            product.strikeoutPrice != null -> {
                if (product.strikeoutPrice?.toDouble() != 0.0) {
                    strikeoutPriceView.setPrice(product.strikeoutPrice)
                } else {
                    priceView.setColor(R.color.global_text_gray)
                }
            }

            else -> {
                priceView.setColor(R.color.global_text_gray)
            }
        }

        // The placeholder shows while the image loads and also if loading fails. The real image
        // cross-fades in over 100 ms.
        GlideRequestManagers
            .getGlideRequestManager(context)
            .load(
                ProductUtils.getImageUrl(
                    product,
                ),
            ).centerCrop()
            .placeholder(placeholderDrawable)
            .error(placeholderDrawable)
            .transition(DrawableTransitionOptions.withCrossFade(100))
            .into(imageView)

        // An unavailable product with a non-zero id is shown in grayscale (saturation 0) with the
        // unavailable label. The else branch clears both, so a reused card does not stay gray.
        if (product.id.toInt() != 0 && !product.availableToAddToCart) {
            val matrix = ColorMatrix()
            matrix.setSaturation(0f)

            val filter = ColorMatrixColorFilter(matrix)
            imageView.colorFilter = filter
            unavailableView.visibility = View.VISIBLE
        } else {
            imageView.colorFilter = null
            unavailableView.visibility = View.GONE
        }

        val isNullRibbonLabelName = product.ribbonData?.nameUi == null
        // setRibbon sets the same flag again when the display name is null.
        ViewUtils.setVisibleOrGone(ribbonLabel, isNullRibbonLabelName)

        producerNameView.text = product.supplier?.name
        setRibbon(product)
        setCertificates(product)
        ViewUtils.setOnClickRunnable(this) {
            onOpenDetailsClick(product)
        }
        ViewUtils.setClickListener(imageView) {
            // When an age check is required, the cart step runs only through the callback passed
            // to openAskAgeAlert.
            if (shouldWeAskUserAge()) {
                openAskAgeAlert { animateAddingToCart(this, product, onAddToCartClick) }
            } else {
                animateAddingToCart(this, product, onAddToCartClick)
            }
        }
        // Any non-empty name swaps the content and placeholder flags away from the values the
        // constructor set.
        if (product.name != "") {
            ViewUtils.setVisibleOrGone(contentView, false)
            ViewUtils.setVisibleOrGone(placeHolderView, true)
        }
    }
}
