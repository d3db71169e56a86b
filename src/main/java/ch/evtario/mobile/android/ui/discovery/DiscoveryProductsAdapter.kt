/*
 * Turns a fixed list of products into discovery cards. Each card shows the image, name, producer,
 * prices, a ribbon, up to three certificate icons, a favourite heart and the quantity already in
 * the cart. onCreateViewHolder inflates a card and ProductViewHolder looks up its views once, then
 * onBindViewHolder fills those views and wires the clicks. Tapping the image, after an optional
 * age dialog, runs animateAddingToCart and restarts the cart-count collector in
 * setProductQuantity. Favourites live in a comma-joined preference string that favouriteIds
 * mirrors in memory, and the heart icons are drawn from that copy.
 */
package ch.evtario.mobile.android.ui.discovery

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Handler
import android.os.Looper
import android.transition.Fade
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.exceptionHandler
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductsViewModel
import ch.evtario.mobile.android.utils.AddToCartItem
import ch.evtario.mobile.android.utils.TaxonHierarchy
import ch.evtario.mobile.android.view.PriceView
import ch.evtario.mobile.android.view.RoundedCornerColoredLabel
import com.bumptech.glide.Glide
import ch.evtario.mobile.android.utils.GlideRequestManagers
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.analytics.AnalyticsTracker
import app.analytics.ConfigStore
import app.analytics.ScreenTracker
import ahoy.bounceAnimate
import ahoy.getScreenLocation
import ahoy.hide
import ahoy.setClickListener
import ahoy.setVisibleOrGone
import ahoy.setOnClickRunnable

/**
 * Both callbacks come from the caller. dialogAboutAgeOpener receives the add-to-cart action
 * instead of it being run here, and addingToCartAnimationParams receives the AddToCartItem built
 * in animateAddingToCart. productsList is only read, never changed, so getItemCount is its size.
 */
class DiscoveryProductsAdapter(
    private val dialogAboutAgeOpener: (() -> Unit) -> Unit,
    private val addingToCartAnimationParams: (data: AddToCartItem) -> Unit,
    internal val fragmentManager: FragmentManager,
    private val productsList: List<Product>,
    private val viewModel: CatalogProductsViewModel
) : RecyclerView.Adapter<DiscoveryProductsAdapter.ProductViewHolder>(), KoinComponent {

    /**
     * Koin resolves this lazily on first access, which is the heartOffIcon initializer below.
     * Glide and the certificate CardView and ImageView are built with this context, not the parent
     * view's.
     */
    private val context: Context by inject()
    private val taxons: TaxonHierarchy by inject()
    private val ratingTracker: AnalyticsTracker by inject()
    private val eventTracker: ScreenTracker by inject()
    private val favouriteTracker: ConfigStore by inject()

    private var quantity: String = "-1"
    private val heartOffIcon = ContextCompat.getDrawable(context, R.drawable.icon_heart_off)
    private val heartOnIcon = ContextCompat.getDrawable(context, R.drawable.icon_heart_on)
    private val preferences: FlowSharedPreferences by inject()
    /**
     * Read once when the adapter is built and reloaded only after a heart click in this adapter.
     * String.split always returns at least one element, so favouriteIds[0] in onBindViewHolder
     * cannot be out of range.
     */
    private var favouriteIds: List<String> =
        preferences.getString("user favorites", "").get().split(",").toMutableList()

    override fun getItemCount() = productsList.size

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // Marks the holder as not recyclable, so the gray filter and unavailable label set for one
        // product are not carried into a card reused for another.
        holder.setIsRecyclable(false)
        val product = productsList[position]
        holder.title.text = product.name
        holder.quantityLabel.text = product.quantityLabel
        // The cast requires the clicked view's context to be a MainActivity, otherwise it throws
        // ClassCastException.
        holder.container.setOnClickListener { (it.context as MainActivity).handleActionWithState("open_product_details" to product.id) }

        // Load image
        val imageUrl = product.image?.let { image -> image.md ?: image.preview }
        val glideRequestManager = GlideRequestManagers.getGlideRequestManager(context)

        // imageUrl prefers the md image over preview and is null when the product has no image at
        // all. The same placeholder drawable covers both loading and error, and a new image
        // cross-fades in over 100 ms.
        glideRequestManager
            .load(imageUrl)
            .transform(CenterCrop())
            .error(R.drawable.catalog_item_placeholder)
            .placeholder(R.drawable.catalog_item_placeholder)
            .transition(DrawableTransitionOptions.withCrossFade(100))
            .into(holder.image)

        if (!product.availableToAddToCart) {
            val matrix = ColorMatrix()
            // Saturation 0 turns the image grayscale, so products that cannot be added look
            // disabled.
            matrix.setSaturation(0f)
            holder.image.colorFilter = ColorMatrixColorFilter(matrix)
            holder.unavailableLabel.visibility = View.VISIBLE
        }

        holder.image.setClickListener {
            // The action is built first so the same code runs directly or later through the age
            // dialog. It also restarts the quantity collector for this holder.
            val checkAllowedToAdd = {
                animateAddingToCart(this, product, holder)
                eventTracker.trackScreen("Discovery")
                setProductQuantity(product, holder)
            }

            if (viewModel.cartRepository.requiresAge18Confirmation(product)) {
                dialogAboutAgeOpener(checkAllowedToAdd)
            } else {
                checkAllowedToAdd()
            }
        }

        // Each bind starts another collector and cancels the holder's previous one.
        setProductQuantity(product, holder)

        // Load product details
        holder.producerName.text = product.supplier?.name
        if (!product.availableToAddToCart) {
            holder.unavailableLabel.visibility = View.VISIBLE
        }

        // Load pricing
        val regularPrice = product.price
        val strikeoutPrice = product.strikeoutPrice
        holder.price.setPrice(regularPrice)
        val strikeoutDetailedPrice = holder.strikeoutPrice
        // A strikeout price that is null or equals 0.0, for example "0.00", counts as missing. In
        // that case true is passed here and the main price turns gray.
        strikeoutDetailedPrice.setVisibleOrGone(strikeoutPrice == null || strikeoutPrice.toDouble() == 0.0)

        if (strikeoutPrice != null && strikeoutPrice.toDouble() != 0.0) {
            strikeoutDetailedPrice.setPrice(strikeoutPrice)
        } else {
            holder.price.setColor(R.color.global_text_gray)
        }

        val familyPrice = holder.familyPrice
        val familyTextView = holder.familyPriceLabel

        // Load ribbon
        val ribbon = holder.ribbon
        val ribbonText = product.ribbonData?.nameUi
        if (ribbonText == null) {
            // A product without ribbon text passes true, as every other setVisibleOrGone call here
            // does when there is nothing to show.
            ribbon.setVisibleOrGone(true)
        }  else {
            // The match ignores case, so "Family deal" and "FAMILY" both take this branch. The
            // ribbon then gets the family icon at the medium text size and the family tint.
            if (ribbonText.contains("family", true)) {
            // We have a family mode product
               ribbon.text = "[family-icon] $ribbonText"
                val size = context.resources.getDimensionPixelOffset(R.dimen.text_size_medium)
                ribbon.addFamilyIcon(size, size)
                ribbon.backgroundTintList = ResourcesCompat.getColorStateList(
                    context.resources,
                    R.color.evtario_family,
                    null
                )

                familyTextView.setVisibleOrGone(false)
                val isFamilyParticipant = preferences.getBoolean("evtario_family_subscriber", false)
                // The subscriber flag is read from preferences on every bind, so a change shows
                // the next time a card is bound.
                if (isFamilyParticipant.get()) {
                    // Display the old price as the price
                    familyTextView.text = familyTextView.text.toString().removeSuffix(":")
                    strikeoutDetailedPrice.setPrice(strikeoutPrice)
                    strikeoutDetailedPrice.setVisibleOrGone(false)
                    holder.price.setColor(R.color.evtario_family)
                } else {
                    // For non-subscribers the roles swap. The family price view shows the regular
                    // price, and the main price view shows the strikeout price.
                    familyPrice.setPrice(regularPrice)
                    strikeoutDetailedPrice.setVisibleOrGone(true)
                    familyPrice.applyTextSizes()
                    familyPrice.setColor(R.color.evtario_family)
                    holder.price.setPrice(strikeoutPrice)
                }
            } else {
                familyTextView.setVisibleOrGone(true)
                // A ribbon starting with "-" is cut after its first percent sign, so "-20% on all"
                // becomes "-20%". Other ribbon text is shown unchanged.
                ribbon.text = if (ribbonText.startsWith("-", ignoreCase = true)) { ribbonText.substringBefore('%') + "%" } else { ribbonText }
                // Ribbons starting with "-" or "2", or whose name starts with "special-offer",
                // color both the ribbon and the price orange. Any other ribbon uses the main
                // color.
                if (ribbonText.startsWith("-", ignoreCase = true) || ribbonText.startsWith("2", ignoreCase = true)) {
                    ribbon.setLabelColor(ContextCompat.getColor(context, R.color.global_orange))
                    holder.price.setColor(R.color.global_orange)
                } else if (product.ribbonData?.name?.startsWith("special-offer", ignoreCase = true) == true){
                    ribbon.setLabelColor(ContextCompat.getColor(context, R.color.global_orange))
                    holder.price.setColor(R.color.global_orange)
                }
                else {
                    ribbon.setLabelColor(ContextCompat.getColor(context, R.color.global_main))
                    holder.price.setColor(R.color.global_main)
                }
            }
        }

        if (!favouriteIds[0].isNullOrEmpty()) {
            if (favouriteIds.contains(product.id.toString())) {
                holder.favIcon.setImageDrawable(heartOnIcon)
            } else {
                holder.favIcon.setImageDrawable(heartOffIcon)
            }
        } else {
            holder.favIcon.hide()
            // When the first stored id is empty, the heart stays hidden for 3000 ms. The lambda
            // then reads favouriteIds at that later moment, so ids saved in the meantime are
            // already reflected.
            Handler(Looper.getMainLooper()).postDelayed({
                holder.favIcon.visibility = View.VISIBLE
                if (favouriteIds.contains(product.id.toString())) {
                    holder.favIcon.setImageDrawable(heartOnIcon)
                } else {
                    holder.favIcon.setImageDrawable(heartOffIcon)
                }
            }, 3000)
        }

        // The view model is told first, then the local preference string is edited. Removal
        // deletes one matching id; adding appends only when the id is not already in favouriteIds.
        holder.favButton.setOnClickRunnable {
            viewModel.toggleFav(product.id)
            holder.favIcon.bounceAnimate()
            if (favouriteIds.contains(product.id.toString())) {
                val favourites = preferences.getString("user favorites", "").get().split(",").toMutableList()
                favourites.remove(product.id.toString())
                val newValue = favourites.joinToString(",")
                preferences.getString("user favorites", "").set(newValue)
                holder.favIcon.setImageDrawable(heartOffIcon)
            } else {
                val favourites = preferences.getString("user favorites", "").get().split(",").toMutableList()
                favourites.add(product.id.toString())
                val newValue = favourites.joinToString(",")
                preferences.getString("user favorites", "").set(newValue)
                holder.favIcon.setImageDrawable(heartOnIcon)

                val price = product.price
                if (price != null) {
                    val priceValue = price.toFloat()
                    // The first taxon id whose lookup name is not empty is chosen. If no id
                    // matches or the lookup has no name, "Unknown taxon" goes to both trackers.
                    val productTaxon = product.taxonIds.firstOrNull { taxons.findTaxonById(it)?.name != "" }
                    val productTaxonName = productTaxon?.let { taxons.findTaxonById(it)?.name } ?: "Unknown taxon"
                    // Track the newly added favourite
                    ratingTracker.trackAddToWishlist(priceValue, product.id.toString(), productTaxonName)
                    favouriteTracker.trackAddToWishlist(product.id.toString(), productTaxonName, priceValue.toDouble())
                }
            }
            // The preference is read back so the in-memory copy matches what was just stored.
            // Other cards pick up the change when they are next bound.
            favouriteIds = preferences.getString("user favorites", "").get().split(",").toMutableList()
        }

        // Clear existing views before adding new ones
        val certificatesLayout = holder.certificatesLayout
        // Cards can be bound more than once, so old icons are removed before the at most three new
        // ones are added.
        certificatesLayout.removeAllViews()

        // Show at most three certificates
        val certificatesToDisplay = product.certificates.take(3)

        for (certificate in certificatesToDisplay) {

            // Create a new CardView for each certificate icon
            val cardView = CardView(context).apply {
                radius = 10f
                backgroundTintList = ResourcesCompat.getColorStateList(
                    context.resources, R.color.light_background, null
                )
            }

            // Create a new ImageView for each certificate icon
            val imageView = ImageView(context).apply {
                setPadding(5, 5, 5, 5)
            }

            // load Icon; relative icon paths are resolved against the base URL
            val imageUrl: String = preferences.getString("base_url", "https://www.shop.example/api/").get()
            // An icon path starting with "/" is appended to the base_url preference after its
            // "/api" suffix is stripped. Any other icon value is loaded as given.
            val iconURL = if (certificate.icon?.startsWith("/") == true) {
                imageUrl.removeSuffix("/api") + certificate.icon
            } else {
                certificate.icon
            }
            Glide.with(imageView.context)
                .load(iconURL)
                .placeholder(R.drawable.catalog_item_placeholder)
                .into(imageView)

            cardView.addView(imageView)
            certificatesLayout.addView(cardView)

            // The cast must come after addView, because only addView gives the CardView the parent
            // LinearLayout's params. Those params are margin params, which leaves a 15-pixel gap
            // before each icon.
            val marginParams = cardView.layoutParams as ViewGroup.MarginLayoutParams
            marginParams.setMargins(15, 0, 0, 0)
            cardView.requestLayout() // Make sure to request a layout pass

            // The "Basics" icon gets extra vertical padding and a fixed width
            val certText = certificate.name
            // The name must equal "Basics" exactly. That icon gets 27-pixel vertical padding and a
            // 220-pixel width, set on the params CardView attached to it.
            if (certText == "Basics") {
                val customPadding = 5
                val customPaddingTop = 27
                imageView.setPadding(customPadding, customPaddingTop, customPadding, customPaddingTop)
                val layoutParams = imageView.layoutParams
                layoutParams.width = 220
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = inflater.inflate(R.layout.discovery_product_item, parent, false)
        return ProductViewHolder(view)
    }

    /**
     * All views are looked up once per inflated card. The unusual id names must match
     * discovery_product_item as written.
     */
    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: ConstraintLayout = itemView.findViewById(R.id.discovery_product_item_container)
        val title: TextView = itemView.findViewById(R.id.item_product_title)
        val image: ImageView = itemView.findViewById(R.id.item_product_image)
        val unavailableLabel: TextView = itemView.findViewById(R.id.order_product_unavailable)
        val maxItemsWarning: FrameLayout = itemView.findViewById(R.id.max_items_warning)
        val favButton: LinearLayout = itemView.findViewById(R.id.item_product_fav_button)
        val favIcon: ImageView = itemView.findViewById(R.id.item_product_fav_icon)
        val familyPriceLabel: TextView = itemView.findViewById(R.id.family_price_label)
        val familyPrice: PriceView = itemView.findViewById(R.id.family_price_value)
        val price: PriceView = itemView.findViewById(R.id.item_product_price)
        val strikeoutPrice: PriceView = itemView.findViewById(R.id.item_product_strikeout_price)
        val producerName: TextView = itemView.findViewById(R.id.item_product_producer_mame)
        val cartCount: TextView = itemView.findViewById(R.id.item_product_cart_count)
        val ribbon: RoundedCornerColoredLabel =
            itemView.findViewById(R.id.item_product_image_ribbon)
        val quantityLabel: TextView = itemView.findViewById(R.id.item_product_quantity)
        val certificatesLayout: LinearLayout = itemView.findViewById(R.id.product_certificates_linear)
        /**
         * Holds the running cart-quantity collector so setProductQuantity can cancel it before
         * starting another.
         */
        var quantityJob: Job? = null
    }

    companion object {

        /**
         * Lives in the companion, so it reaches the adapter's private viewModel and callback
         * through the adapter parameter.
         */
        private fun animateAddingToCart(
            adapter: DiscoveryProductsAdapter,
            product: Product,
            holder: ProductViewHolder
        ) {
            fun popupQuantityWarning() {
                // The first call shows the warning with a fade. After 2300 ms, the second call
                // hides it with another fade.
                CoroutineScope(Dispatchers.Main + exceptionHandler).launch {
                    TransitionManager.beginDelayedTransition(
                        holder.maxItemsWarning,
                        Fade()
                    )
                    holder.maxItemsWarning.setVisibleOrGone(false)
                    delay(2300)
                    TransitionManager.beginDelayedTransition(
                        holder.maxItemsWarning,
                        Fade()
                    )
                    holder.maxItemsWarning.setVisibleOrGone(true)
                }
            }
            // The first variant's label, trailing space removed, is compared with the cart count
            // text this holder's collector last wrote.
            val quantity = product.variants.first().label?.removeSuffix(" ")
            // When the label equals this row's collected quantity, or the product is unavailable,
            // only the warning is shown.
            if (quantity != holder.cartCount.text.toString() && product.availableToAddToCart) {
                // The image's size and screen position let the caller animate a copy flying toward
                // the cart.
                val (x, y) = holder.image.getScreenLocation()
                val addToCart = AddToCartItem(
                    holder.image.height,
                    holder.image.width,
                    x,
                    y,
                    {
                        // Adding to the cart happens in this callback, not here; it runs on the IO
                        // dispatcher whenever the caller invokes it.
                        CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                            adapter.viewModel.cartRepository.addProduct(product)
                        }
                    },
                    holder.image
                )

                adapter.addingToCartAnimationParams(addToCart)
            } else {
                popupQuantityWarning()
            }
        }
    }
    private fun setProductQuantity(product: Product, holder: ProductViewHolder) {
        // Each call gets its own SupervisorJob scope, so a failing collector does not cancel
        // others. The holder's previous collector is cancelled first.
        holder.quantityJob?.cancel()
        holder.quantityJob = CoroutineScope(Dispatchers.Main + SupervisorJob() + exceptionHandler).launch {
            // distinctUntilChanged skips repeated counts, so the view is touched only when the
            // number changes. Each new value is also stored in the adapter-wide quantity field, so
            // that field holds the count of whichever product emitted last.
            viewModel.cartRepository
                .observeQuantityInCart(product.id)
                .flowOn(Dispatchers.Main)
                .distinctUntilChanged()
                .collect {
                    // Remove trailing space
                    val itemQuantity = it.removeSuffix(" ")
                    holder.cartCount.text = itemQuantity
                    // A count of "0" passes true, which matches the other setVisibleOrGone calls
                    // here that pass true when there is nothing to show.
                    holder.cartCount.setVisibleOrGone(itemQuantity == "0")
                    quantity = itemQuantity
                }
        }
    }
}
