/*
 * Renders each cart line in a RecyclerView with image, name, price, strikeout price and plus/minus
 * quantity buttons, and sends quantity changes and product replacements to the cart repository
 * held by the CartViewModel. Each bind launches a main-thread coroutine that reads the current
 * quantity, fills the views and wires the buttons, then re-evaluates the row's issues after 1.5
 * seconds. Issue state comes from the shared `issues` value. The view holder splits it into hub
 * and holiday issues, marks rows unavailable, records their positions in `unavailablePositions`
 * and shows replacement suggestions. Suggestions are read from `suggestionsByProduct`, and they
 * load only for the row at `expandedPosition`, or for the first row with issues to be evaluated
 * while that is still -2.
 */
package ch.evtario.mobile.android.ui.cart

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.ItemIssue
import ch.evtario.mobile.android.api.LocalCartProduct
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.logic.cart.ProductCartListModel
import ch.evtario.mobile.android.view.PriceView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import evtario.model.CartIssues
import app.analytics.ScreenTracker
import androidx.core.view.isVisible
import ahoy.orZero
import ahoy.setOnClickRunnable
import ahoy.setVisibleOrGone
import ahoy.toRibbonData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ch.evtario.mobile.android.utils.GlideRequestManagers
import kotlinx.coroutines.SupervisorJob

/**
 * The constructor callbacks let the hosting screen own navigation, snack bars, popups, the
 * progress indicator and re-running the cart issue check; the adapter only calls them.
 */
class CartProductsAdapter(
    val openProductDetails: (Long) -> Unit,
    private val cartViewModel: CartViewModel,
    private val checkIssues: () -> Unit,
    private val showSnackBar: (String) -> Unit,
    private val showPopup: (Product, (Product) -> Unit) -> Unit,
    private val showProgress: (Boolean) -> Unit,
) : RecyclerView.Adapter<CartProductsAdapter.CartProductViewHolder>(), KoinComponent {

    /**
     * Backing list for the rows; the minus button removes entries from it directly, so it must
     * stay mutable and in step with the notify calls.
     */
    var items: MutableList<ProductCartListModel> = mutableListOf()
    var hasPendingChange = false
    /**
     * Assigned from outside and read by every view holder in updateIssueState; a null value means
     * no row shows any issue.
     */
    var issues: CartIssues? = null
    /**
     * -2 means no row is expanded, which keeps it distinct from RecyclerView.NO_POSITION (-1), the
     * value adapterPosition returns for a detached holder.
     */
    var expandedPosition = -2

    // Pairs of product id and the suggested replacement products for it
    val suggestionsByProduct = mutableListOf<Pair<Long, List<Product>>>()
    /**
     * Adapter positions of rows with a hub/unavailable or holiday issue, kept without duplicates
     * by updateIssueState.
     */
    val unavailablePositions = mutableListOf<Int>()

    private val context by inject<Context>()
    private val tracker by inject<ScreenTracker>()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CartProductViewHolder, position: Int) {
        // Each bound holder runs its own coroutine and keeps callbacks that capture this
        // position's product, so it is kept out of the recycling pool.
        holder.setIsRecyclable(false)

        val taxonName = items[position].taxonName
        val localCartProduct = items[position].productCartModel

        var inProgress = true
        var job: Job? = null

        // The job is kept so the whole-product removal path can cancel this bind coroutine,
        // including its pending 1.5 second issue recheck.
        job = CoroutineScope(Dispatchers.Main + AppScope.exceptionHandler).launch {

            // Only the first emission is read, and the text up to the first space is kept, so a
            // value such as "500 g" becomes "500" and can be compared with the variant labels
            // below.
            val quantityInCart = cartViewModel.cartRepository
                    .observeQuantityInCart(localCartProduct.id)
                    .first().substringBefore(" ")

            holder.suggestionsList.adapter = holder.suggestionsAdapter

            // These lines require at least one variant, and one whose label is not empty,
            // otherwise first() or last() throws.
            val firstVariantValue = localCartProduct.variants.first().label?.let { it.substringBefore(" ") }
            // currentQuantity is the last non-empty variant label, so with labels "1 pc", "2 pc",
            // "3 pc" it is "3", and the plus button is disabled once the cart quantity reaches
            // "3".
            val currentQuantity = localCartProduct.variants.last { it.label != "" }.label?.let { it.substringBefore(" ") }

            if (taxonName != null && taxonName.isNotEmpty()) {
                holder.categoryHeader.setVisibleOrGone(false)
                holder.categoryHeader.text = taxonName
            } else {
                holder.categoryHeader.setVisibleOrGone(true)
            }

            // A replacement removes the original line and then adds the chosen product, 100 ms
            // apart, in a separate coroutine; checkIssues runs right away and does not wait for
            // that coroutine.
            holder.suggestionsAdapter.productSelectedCallback = { product ->
                cartViewModel.ahoyManager.trackEvent(
                    eventName = "product-replaced",
                    originalProductId = localCartProduct.id,
                    productId = product.id
                )

                CoroutineScope(Dispatchers.Main + SupervisorJob() + AppScope.exceptionHandler).launch {
                    cartViewModel.cartRepository.removeProduct(localCartProduct)
                    delay(100)
                    cartViewModel.cartRepository.addProduct(product)
                }
                checkIssues()
            }

            GlideRequestManagers.getGlideRequestManager(context)
                .load(localCartProduct.imageUrl)
                .centerCrop()
                .error(R.drawable.catalog_item_placeholder)
                .placeholder(R.drawable.catalog_item_placeholder)
                .into(holder.productImage)

            holder.productInfo.setOnClickListener(CartProductRemoveClickListener(holder, this@CartProductsAdapter, localCartProduct))
            holder.quantityControlRoot.setOnClickListener(EmptyClickListener())
            holder.updateIssueState(localCartProduct.id)

            // When the admin-mode preference is set, the product id is put in front of the name,
            // e.g. "42 Apples".
            val adminMode = cartViewModel.flowSharedPreferences.getBoolean("evtario_admin_mode", false)
            holder.titleView.text =
                if (adminMode.get())
                    "${localCartProduct.id} ${localCartProduct.name}"
                else
                    localCartProduct.name

            holder.priceView.setPrice(localCartProduct.serverPrice)

            // The strikeout price is parsed from the selected variant's string; a missing variant
            // or price falls back through orZero.
            val strikeoutPrice = localCartProduct.selectedVariant?.strikeoutPrice?.let(::BigDecimal).orZero()
            val hasDiscount = localCartProduct.serverPrice >= strikeoutPrice

            // The strikeout view is shown or hidden from the comparison above, and the block below
            // only styles it when it ended up visible.
            holder.strikeoutPriceView.setVisibleOrGone(hasDiscount)
            if (holder.strikeoutPriceView.isVisible) {
                holder.strikeoutPriceView.apply {
                    setPrice(strikeoutPrice)
                    // Smaller text sizes are set on the strikeout price parts than on the main
                    // price.
                    currencyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                    integerPart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                    fractionalPart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                }
                holder.priceView.setColor(R.color.global_orange)
            }

            holder.minusCard.setVisibleOrGone(false)
            holder.pmDivider.setVisibleOrGone(false)
            holder.quantityView.apply {
                setVisibleOrGone(false)
                text = localCartProduct.selectedVariant?.label
            }

            // The visibility of unavailableLabel was set by the updateIssueState call just above,
            // so an unavailable row keeps a dimmed, disabled plus button.
            if (holder.unavailableLabel.isVisible) {
                holder.plusCard.apply {
                    isEnabled = false
                    alpha = 0.5f
                }
                holder.productImage.alpha = 0.5f
            } else {
                holder.plusCard.apply {
                    isEnabled = quantityInCart != currentQuantity
                    alpha = if (isEnabled) 1f else 0.5f
                }
            }

            // The bind always starts with inProgress true, so this block runs once per bind: it
            // hides the progress indicator and re-enables the minus button that a click may have
            // disabled.
            if (inProgress) {
                showProgress(false)
                inProgress = false
                holder.minusCard.isClickable = true
                holder.minusCard.alpha = 1f
            }

            // The button is dimmed and made unclickable right away so repeated taps do not stack
            // more cart changes while one is running.
            holder.minusCard.setOnClickRunnable {
                // Visually disable the button while the change is in progress
                holder.minusCard.alpha = 0.5f
                holder.minusCard.isClickable = false
                inProgress = true

                // At the smallest variant, another decrease would empty the line, so the whole
                // product is removed with a slide-out animation; otherwise the variant is stepped
                // down.
                if (quantityInCart == firstVariantValue) {
                    try {
                        // The try only covers starting the coroutine; exceptions thrown inside it
                        // go to AppScope.exceptionHandler, and the SupervisorJob keeps it separate
                        // from the bind job cancelled below.
                        CoroutineScope(Dispatchers.Main + SupervisorJob() + AppScope.exceptionHandler).launch {
                            YoYo.with(Techniques.SlideOutLeft)
                                .duration(350)
                                .repeat(0)
                                .playOn(holder.productInfo)
                            // This waits 300 ms, close to the 350 ms animation, so the repository
                            // removal and list update happen after the row has mostly slid out.
                            delay(300)
                            cartViewModel.cartRepository.removeProduct(localCartProduct)
                            // adapterPosition is read again at this point rather than captured at
                            // bind time, because earlier removals may have shifted this row.
                            items.removeAt(holder.adapterPosition)
                            notifyItemRangeRemoved(holder.adapterPosition, 1)
                            job?.cancel()
                            checkIssues()
                        }
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        checkIssues()
                    }
                } else {
                    showProgress(true)
                    cartViewModel.cartRepository.decreaseVariant(localCartProduct.id, localCartProduct.variants)
                }
            }
            // Every tap logs an add-to-cart event and asks the repository to move the product to
            // the next variant, passing along its image, ribbon, hubs, taxons and weight data.
            holder.plusCard.setOnClickRunnable {
                inProgress = true
                showProgress(true)
                cartViewModel.cartRepository.logAddToCart(
                    localCartProduct.name,
                    localCartProduct.serverPrice,
                )
                cartViewModel.cartRepository.increaseVariant(
                    productId = localCartProduct.id,
                    productName = localCartProduct.name,
                    updatedVariants = localCartProduct.variants,
                    imageUrl = localCartProduct.imageUrl,
                    ribbon = localCartProduct.ribbon.toRibbonData(),
                    hubIds = localCartProduct.hubIds.orEmpty(),
                    taxonIds = localCartProduct.taxonIds,
                    sourcingSupplierId = localCartProduct.sourcingSupplierId,
                    weightSurcharge = localCartProduct.getWeightSurcharge().orZero(),
                    weightControlBilling = localCartProduct.weightControlBilling == true,
                )
                tracker.trackScreen("Cart")
            }

            // Re-evaluating issues after 1.5 seconds picks up an `issues` value that was assigned
            // while or after this row was bound.
            delay(1500)
            holder.updateIssueState(localCartProduct.id)
        }
    }

    /**
     * The layout is inflated with attachToRoot false because RecyclerView attaches item views
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartProductViewHolder =
        CartProductViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_cart_product, parent, false)
        )

    /**
     * The holder is an inner class so it can read the adapter's issues, expandedPosition,
     * unavailablePositions, suggestion cache and callbacks.
     */
    inner class CartProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productInfo: ConstraintLayout =
            itemView.findViewById(R.id.item_product_info)

        val productImage: ImageView =
            itemView.findViewById(R.id.item_product_image)

        val unavailableLabel: TextView =
            itemView.findViewById(R.id.item_product_unavailable)

        val titleView: TextView =
            itemView.findViewById(R.id.item_product_title)

        val priceView: PriceView =
            itemView.findViewById(R.id.item_product_price)

        val strikeoutPriceView: PriceView =
            itemView.findViewById(R.id.item_product_strikeout_price)

        val quantityControlRoot: ConstraintLayout =
            itemView.findViewById(R.id.quantity_control_root)

        val quantityView: TextView =
            itemView.findViewById(R.id.item_cart_product_quantity)

        val minusCard: CardView =
            itemView.findViewById(R.id.minus_card)

        val plusCard: CardView =
            itemView.findViewById(R.id.plus_card)

        val pmDivider: View =
            itemView.findViewById(R.id.pm_divider)

        val suggestionsContainer: LinearLayout =
            itemView.findViewById(R.id.item_suggestions_container)

        val suggestionsList: RecyclerView =
            itemView.findViewById(R.id.cart_suggestions)

        val suggestedProductContainer: View =
            itemView.findViewById(R.id.suggested_product_container)

        val suggestedProductStatus: TextView =
            itemView.findViewById(R.id.suggested_product_status)

        val suggestedProducts: ArrayList<Product> =
            arrayListOf()

        val categoryHeader: TextView =
            itemView.findViewById(R.id.item_product_category_header)

        // Each holder owns its own suggestions adapter, so suggestions shown in one row never
        // share state with another row.
        val suggestionsAdapter = ReplaceProductsAdapter(
            context, openProductDetails, cartViewModel, showSnackBar, showPopup
        )

        var issueList: List<ItemIssue> = emptyList()

        // Counts deferred suggestion lookups; loadSuggestions stops scheduling new ones at 3 and
        // resets the count to 0 on success or after giving up.
        var retryCount = 0

        // Derives this row's issue list and availability from the shared `issues`, updates
        // unavailablePositions, decides whether to load suggestions and dims the plus button and
        // image when the row is unavailable.
        fun updateIssueState(itemId: Long) {
            // Find issues specific to the current item
            val hubIssues = issues?.hubIssues
            val holidayIssues = issues?.holidayIssues

            // Hub issues win over holiday issues, so if product 42 has both, issueList holds only
            // its hub issues.
            issueList = when {
                // Specific product issues first
                hubIssues?.any { it.productId == itemId } == true ->
                    hubIssues?.filter { it.productId == itemId }.orEmpty()

                holidayIssues?.any { it.productId == itemId } == true ->
                    holidayIssues?.filter { it.productId == itemId }.orEmpty()

                else -> emptyList()
            }

            val bindingAdapterPosition = adapterPosition

            val unavailableLabel = unavailableLabel
            val suggestionsContainer = suggestionsContainer
            val unavailablePositions = unavailablePositions
            var handledAvailability = false

            if (issueList.isNotEmpty()) {
                // Issue keys are matched by substring; any key containing "hub" or "unav" marks
                // the row unavailable, and the holiday check is then skipped.
                val isUnavailable = issueList.any {
                    val key = it.issueKey
                    key?.contains("hub") == true || key?.contains("unav") == true
                }
                if (isUnavailable) {
                    unavailableLabel.setVisibleOrGone(false)
                    suggestionsContainer.setVisibleOrGone(false)

                    if (!unavailablePositions.contains(bindingAdapterPosition)) {
                        unavailablePositions.add(bindingAdapterPosition)
                    }
                    handledAvailability = true
                }
            }

            if (!handledAvailability && issueList.isNotEmpty()) {
                // This runs only when no hub/unavailable key matched; keys containing "aturday" or
                // "oliday" also add the position to unavailablePositions.
                val isHoliday = issueList.any {
                    val key = it.issueKey
                    key?.contains("aturday") == true || key?.contains("oliday") == true
                }
                if (isHoliday) {
                    unavailableLabel.setVisibleOrGone(true)
                    if (!unavailablePositions.contains(bindingAdapterPosition)) {
                        unavailablePositions.add(bindingAdapterPosition)
                    }
                    handledAvailability = true
                }
            }

            // A row with no matching availability issue is dropped from unavailablePositions, so a
            // row whose issue cleared on a later recheck is no longer listed.
            if (!handledAvailability) {
                unavailablePositions.remove(bindingAdapterPosition)
                suggestionsContainer.setVisibleOrGone(true)
            }

            // Suggestion / Replacement logic
            val hasIssues = issueList.isNotEmpty()
            val isExpanded = expandedPosition == bindingAdapterPosition
            val isNoPos = expandedPosition == -2

            // Suggestions load for the row whose position equals expandedPosition, or for a row
            // with issues while no row is expanded yet.
            if (hasIssues && (isExpanded || isNoPos)) {
                if (hasIssues && (isExpanded || isNoPos)) {
                    loadSuggestions(itemId)
                }
            } else {
                suggestedProductContainer.setVisibleOrGone(true)
            }

            if (unavailableLabel.isVisible) {
                plusCard.isEnabled = false
                plusCard.alpha = 0.5f
                productImage.alpha = 0.5f
            }
        }

        // Sets expandedPosition to this row before looking up its suggestions, so other rows with
        // issues no longer pass the "no row expanded" check.
        fun loadSuggestions(itemId: Long) {
            expandedPosition = adapterPosition

            // Cached suggestions are copied into the holder's own list, handed to its suggestions
            // adapter and shown with the "tap to replace" text.
            if (itemId in suggestionsByProduct.map { it.first }) {
                suggestionsByProduct.firstOrNull { it.first == itemId }?.let { pair ->
                    val data = pair.second
                    suggestedProductContainer.setVisibleOrGone(false)
                    suggestedProducts.clear()
                    suggestedProducts.addAll(data)
                    retryCount = 0
                    suggestionsAdapter.items = suggestedProducts
                    suggestionsAdapter.notifyDataSetChanged()
                    suggestedProductStatus.text = context.getString(
                        R.string.common_cart_suggestions_tap_to_replace
                    )
                }
            } else if (retryCount < 3) {
                // If nothing is cached yet, the lookup is handed to a DeferredCartUpdate for this
                // holder and item, posted to the main thread 150 ms later.
                Handler(Looper.getMainLooper()).postDelayed(
                    DeferredCartUpdate(this, itemId), 150
                )
            } else {
                // Once three or more tries have been counted, the row shows the "nothing found"
                // text and the counter is reset.
                retryCount = 0
                suggestedProductContainer.setVisibleOrGone(false)
                suggestedProductStatus.text = context.getString(
                    R.string.common_error_nothing_found
                )
                // The container's size is reset to wrap its content so it fits the short status
                // message.
                suggestedProductContainer.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
            }
        }
    }
}
