/*
 * Shows search results as product cards in a RecyclerView and keeps each card's quantity stepper
 * in step with the cart. onCreateViewHolder inflates the card, and onBindViewHolder fills in the
 * image, supplier, title, up to two certificate badges and the price pair, then calls
 * setProductQuantity. That call starts a coroutine on the main thread that collects the product's
 * cart quantity and updates the stepper. Each emission also calls the showProgress callback with
 * false, which clears the indicator that ProductSelectedAction turns on before adding to the cart.
 * The preferences supply the certificate base URL and the family-subscriber flag, and the public
 * products list is read directly by position.
 */
package ch.evtario.mobile.android.ui.search

import ch.evtario.mobile.android.ui.delivery_time.DeliveryTimeClickListener
import ch.evtario.mobile.android.fragments.ActionItemClickListener
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.view.PriceView
import com.bumptech.glide.Glide
import ch.evtario.mobile.android.utils.GlideRequestManagers
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.analytics.ScreenTracker
import ahoy.ProductUtils
import ahoy.setVisibleOrGone
import ahoy.show

/**
 * The quantity flow emits text, so this value is compared as the string "0".
 */
const val defaultQuantity = 0

class SearchProductsAdapter(
        val viewModel: SearchViewModel,
        val openProductDetails: (Long) -> Unit,
        val dialogAboutAgeOpener: (() -> Unit) -> Unit,
        val showProgress: (Boolean) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {
    /**
     * Entries may be null; a null entry still gets an empty variantLabel, but every other view
     * keeps its inflated state.
     */
    val products = ArrayList<Product?>()

    /**
     * These are resolved lazily through Koin on first access.
     */
    private val context: Context by inject()
    val tracker: ScreenTracker by inject()
    private val preferences: FlowSharedPreferences by inject()

    /**
     * This one slot is shared by every holder and ends up holding whichever holder launched its
     * quantity collector last.
     */
    private var productQuantityJob: Job? = null

    inner class SearchProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val infoLayout: ConstraintLayout = itemView.findViewById(R.id.item_product_info)
        val productImage: ImageView = itemView.findViewById(R.id.item_product_image)
        val unavailableLabel: TextView = itemView.findViewById(R.id.item_product_unavailable)
        val certificatesLayout: LinearLayout = itemView.findViewById(R.id.product_certificates_linear)
        val titleView: TextView = itemView.findViewById(R.id.item_product_title)
        val producerFlag: ImageView = itemView.findViewById(R.id.producer_flag)
        val producerTitle: TextView = itemView.findViewById(R.id.producer_title)
        val priceView: PriceView = itemView.findViewById(R.id.item_product_price)
        val familyPriceLabel: TextView = itemView.findViewById(R.id.item_product_family_price_label)
        val strikeoutPriceView: PriceView = itemView.findViewById(R.id.item_product_strikeout_price)

        val quantityControl: ConstraintLayout = itemView.findViewById(R.id.quantity_control_root)
        val quantityText: TextView = itemView.findViewById(R.id.item_cart_product_quantity)

        val minusCard: CardView = itemView.findViewById<CardView>(R.id.minus_card)
        val plusCard: CardView = itemView.findViewById<CardView>(R.id.plus_card)
        val pmDivider: View = itemView.findViewById<View>(R.id.pm_divider)

        /**
         * Written during bind before setProductQuantity, and read on every quantity emission to
         * decide whether the plus card is enabled.
         */
        var variantLabel: String = ""

        /**
         * This holder's own collector; it is cancelled before a new one starts, so rebinding does
         * not leave two collectors writing to the same views.
         */
        private var quantityJob: Job? = null

        fun setProductQuantity(productId: Long) {
            quantityJob?.cancel()
            // Each call creates a fresh scope with its own SupervisorJob, so cancelling the stored
            // job is the only thing that stops collection.
            productQuantityJob = CoroutineScope(Dispatchers.Main + SupervisorJob() + AppScope.uiContext).launch {
                // distinctUntilChanged skips repeated equal quantities, so the views and the
                // progress callback only react to real changes.
                viewModel.cartRepository.observeQuantityInCart(productId).flowOn(Dispatchers.Main).distinctUntilChanged().collect { quantity ->
                    quantityText.text = quantity

                    // The same zero test drives the quantity text, the minus card and the divider
                    // together.
                    quantityText.setVisibleOrGone(quantity == defaultQuantity.toString())
                    minusCard.setVisibleOrGone(quantity == defaultQuantity.toString())
                    pmDivider.setVisibleOrGone(quantity == defaultQuantity.toString())

                    this@SearchProductsAdapter.showProgress(false)

                    // Example: with variantLabel "5", an emitted quantity "5" disables the plus
                    // card and dims it to half opacity; any other value re-enables it at full
                    // opacity.
                    val shouldEnablePlusCard = quantity != variantLabel
                    plusCard.isEnabled = shouldEnablePlusCard
                    plusCard.alpha = if (plusCard.isEnabled) 1F else 0.5F
                }
            }
            quantityJob = productQuantityJob
        }
    }

    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder only ever creating this one holder type.
        holder as SearchProductViewHolder
        // Non-recyclable holders are not put back into the recycled pool, so each one keeps its
        // own quantity collector for as long as it exists.
        holder.setIsRecyclable(false)

        val product = products[position]
        // Takes the label of the last variant whose label is not empty; it falls back to "" when
        // the product is null, has no variants, or none of them are labelled.
        holder.variantLabel = product?.variants?.findLast { it.label != "" }?.label ?: ""

        product?.let {
            Glide.with(context)
                    .load(ProductUtils.getImageUrl(it))
                    .placeholder(R.drawable.catalog_item_placeholder)
                    .error(R.drawable.catalog_item_placeholder)
                    .into(holder.productImage)

            GlideRequestManagers.getGlideRequestManager(context)
                    .load(product.supplier?.flag?.let { flag -> "https://www.shop.example$flag" })
                    .error(R.drawable.catalog_item_placeholder)
                    .into(holder.producerFlag)


            holder.producerTitle.text = product.supplier?.name

            if (!product.availableToAddToCart) {
                holder.unavailableLabel.visibility = View.VISIBLE
            }

            holder.titleView.text = product.name

            val certificateContainer = holder.certificatesLayout

            // Clears the badges left by an earlier bind of this holder so they are not added
            // twice.
            certificateContainer.removeAllViews()

            // Only the first two certificates become badges; the rest are dropped.
            product.certificates.take(2).forEach { certificate ->
                val preferences = this.preferences
                with(CardView(context)) {
                    radius = 10f
                    setBackgroundTintList(ResourcesCompat.getColorStateList(context.resources, R.color.light_background, null))

                    val imageView = ImageView(context).apply {
                        setPadding(3, 3, 3, 3)
                        // A base URL stored in preferences takes precedence over the default given
                        // here.
                        val baseUrl = preferences.getString("base_url", "https://www.shop.example/api/").get()
                        Glide.with(context)
                                .load(if (certificate.icon?.startsWith("/") == true) baseUrl.removeSuffix("/api") + certificate.icon else certificate.icon)
                                .placeholder(R.drawable.catalog_item_placeholder)
                                .into(this)
                    }

                    addView(imageView)
                    certificateContainer.addView(this)

                    // layoutParams is only non-null after addView, where the LinearLayout assigns
                    // margin-capable params, so this cast must come after the card is added.
                    with(layoutParams as ViewGroup.MarginLayoutParams) {
                        setMargins(15, 0, 0, 0)
                    }
                    // Asks for a new layout pass so the margin change made to the existing params
                    // takes effect.
                    requestLayout()

                    // "Basics" badges get extra vertical padding and a fixed width of 100 pixels.
                    if (certificate.name == "Basics") {
                        imageView.setPadding(3, 18, 3, 18)
                        (imageView.layoutParams as ViewGroup.LayoutParams).width = 100
                    }
                }
            }

            // A null ribbon or name counts as not family; the match ignores case.
            val isFamilyRibbon: Boolean = product.ribbonData?.nameUi?.contains("family", ignoreCase = true) == true
            val isFamilySubscriber: Boolean = (preferences.getBoolean("evtario_family_subscriber", false)).get()

            val priceView = holder.priceView
            val strikeoutPriceView = holder.strikeoutPriceView

            // Non-subscribers see a family-ribbon product with its normal price, unstruck and in
            // the family colour, while the main price shows strikeoutPrice. Everyone else sees the
            // normal price, turned orange with the struck-out price beside it when strikeoutPrice
            // exists.
            if (isFamilyRibbon && !isFamilySubscriber) {
                holder.familyPriceLabel.show()
                strikeoutPriceView.setPrice(product.price)
                strikeoutPriceView.applyTextSizes()
                strikeoutPriceView.hideStrike()
                strikeoutPriceView.setColor(R.color.evtario_family)
                priceView.setPrice(product.strikeoutPrice)
            } else {
                priceView.setPrice(product.price)

                if (product.strikeoutPrice != null) {
                    priceView.setColor(R.color.global_orange)
                    strikeoutPriceView.setPrice(product.strikeoutPrice)
                    strikeoutPriceView.applyTextSizes()
                }
            }

            // Starting this collector is also what eventually calls showProgress(false) for this
            // card.
            holder.setProductQuantity(product.id)

            // Every bind replaces all four listeners, so each one captures the product and holder
            // of the current position.
            holder.plusCard.setOnClickListener(ProductClickListener(this, product, holder))
            holder.minusCard.setOnClickListener(DeliveryTimeClickListener(1, this@SearchProductsAdapter, product, holder))
            holder.infoLayout.setOnClickListener(ActionItemClickListener(4, this@SearchProductsAdapter, product))
            holder.quantityControl.setOnClickListener(SearchProductClickListener())
        }
    }


    /**
     * attachToRoot is false because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            LayoutInflater.from(parent.context).inflate(R.layout.item_catalog_product_horizontal, parent, false).let {
                SearchProductViewHolder(it)
            }
}
