/*
 * Shows one product's details from a single load. onViewCreated first sets the guest flag, then
 * observes the view model's events and starts loadProductInfo on scope; the error view's reload
 * runs that same load again. loadProductInfo fetches the product by the id from the arguments and
 * stops if the result is null. Otherwise it binds prices, supplier, properties, certificates,
 * ribbon and favourite state, then reports tracking, and the slower parts run in separate
 * coroutines. bindHandCutSurcharge runs during the load and through onQuantityChanged, and reads
 * the stepper each time, so the surcharge follows the quantity.
 */
package ch.evtario.mobile.android.fragments

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.analytics.ConfigStore
import app.binding.ProductDetailBinding
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Certificate
import ch.evtario.mobile.android.api.ProductDetails
import ch.evtario.mobile.android.ui.product.ProductPropertiesAdapter
import ch.evtario.mobile.android.ui.product.ProductViewModel
import ch.evtario.mobile.android.ui.product.PropertyListAdapter
import com.bumptech.glide.Glide
import ch.evtario.mobile.android.utils.GlideRequestManagers
import com.google.firebase.analytics.FirebaseAnalytics
import ahoy.formatPrice
import ahoy.orZero
import ahoy.setOnClickRunnable
import ahoy.setVisibleOrGone
import ahoy.show
import ahoy.toRibbonData
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import java.math.BigDecimal
import java.util.Random

/**
 * A product's details, opened by MainActivity for "open_product_details": images, name, prices,
 * ribbon, certificates, properties, the producer block, the favourite button and the quantity
 * stepper bound to the cart; the error view's retry loads the product again.
 */
class ProductDetailsFragment : BaseFragment<ProductDetailBinding>(ProductDetailsBindingInflater) {

    /**
     * Built on first access by calling the lambda class with this fragment; the result is cast, so
     * any other type fails with a ClassCastException at that first access.
     */
    val productViewModel by lazy { ProductViewModelLambda(this)() as ProductViewModel }

    /** The same view model, under the name the helpers use. */
    val viewModel get() = productViewModel

    val injectedContext by inject<Context>()

    val configStore by inject<ConfigStore>()

    /**
     * Set in onViewCreated before the load starts: true when there is no current profile, no
     * email, or the guest account's email.
     */
    private var isGuest = true

    /** Guests and the demo user see no favourite button; the helpers call them so. */
    val isFavorite get() = isGuest
    val userIsDemo get() = isGuest

    /**
     * A missing bundle gives 0, and getLong also returns 0 when the key is absent.
     */
    private val productId by lazy { arguments?.getLong("arg_product_id") ?: 0L }

    /**
     * Empty when absent, in which case onResume tracks no screen.
     */
    private val parentFragmentName by lazy { arguments?.getString("parent_fragment") ?: "" }

    // One of four placeholder drawables, picked at random; the app's own package unless a
    // "package_name" is stored.
    private val placeholderImageId by lazy {
        // Random().nextInt(4) + 1 yields 1 to 4, so a draw of 2 names the drawable ending in 2;
        // being lazy, the pick is made once per fragment. getIdentifier returns 0 when the name is
        // not found in that package.
        injectedContext.resources.getIdentifier(
            "product_details_placeholder_image${Random().nextInt(4) + 1}",
            "drawable",
            preferences().getString("package_name", injectedContext.packageName).get()
        )
    }
    val placeholderImage get() = placeholderImageId

    override fun onResume() {
        super.onResume()
        // "cart" maps to the fixed name Cart; any other non-empty parent is tracked with its first
        // letter upper-cased, e.g. "search" becomes Search.
        if (parentFragmentName == "cart") screenTracker().trackScreen("Cart")
        else if (parentFragmentName != "") screenTracker().trackScreen(parentFragmentName.replaceFirstChar { it.uppercase() })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (parentFragmentName == "cart") screenTracker().trackScreen("ProductDetails")
        else screenTracker().trackScreen("ProductDetails")

        isGuest = (productViewModel.userRepository.currentProfile()?.email == "guestuser@shop.example"
                || productViewModel.userRepository.currentProfile()?.email == null)

        // Tied to the view lifecycle, so events stop arriving once the view is destroyed.
        productViewModel.events.observe(viewLifecycleOwner) {
            observeViewState(it)
        }

        // Starts only after isGuest is set, because the load reads it through isFavorite.
        scope.launch { loadProductInfo() }

        GlideRequestManagers.getGlideRequestManager(injectedContext)
                .load(placeholderImageId)
                .centerCrop()
                .into(binding.thumbImage)

        // The reload calls the same suspend load as the first attempt, so a retry re-binds every
        // part of the screen.
        this.binding.errorView.setActions(
                reloadAction = { scope.launch { loadProductInfo() } },
                openCatalog = navigateAction,
                openProfile = secondaryAction
        )

        binding.footerCard.setOnClickListener {
            binding.bottomFrame.setVisibleOrGone(true)
        }
    }

    // The error view's other ways out: all categories, or the profile.
    private val navigateAction: () -> Unit = { scope.launch { mainViewModel().navigationEvents.emit("open_all_categories") } }
    private val secondaryAction: () -> Unit = { scope.launch { mainViewModel().navigationEvents.emit("open_profile") } }

    /** Asks the age question; [action] runs once the user says yes. */
    fun confirmAge(action: () -> Unit) = productViewModel.showAskAlertAboutUserAge(action)

    /** The surcharge of a hand-cut product follows the quantity in the cart. */
    fun onQuantityChanged(details: ProductDetails) = bindHandCutSurcharge(details)

    /**
     * A null canBuy passes false for the frame and leaves the text alone. With true, the string
     * gets the surcharge and twice it, e.g. 1.50 and 3.00; orZero guards only the doubled value.
     */
    fun updateSurchargeExplanation(surcharge: BigDecimal, canBuy: Boolean?) {
        binding.bottomFrame.setVisibleOrGone(canBuy == false)
        if (canBuy == true) {
            binding.footerText.text = Html.fromHtml(getString(
                    R.string.common_product_handcut_description,
                    surcharge.formatPrice(),
                    (surcharge.orZero() * BigDecimal(2)).formatPrice(),
            ), Html.FROM_HTML_MODE_LEGACY)
        }
    }

    /**
     * Only prices the row when weightSurcharge is non-null; a null surcharge passes true to the
     * row's visibility helper instead. The stepper value is raised to 1 when it is below 1.
     */
    fun bindHandCutSurcharge(details: ProductDetails) {
        details.weightSurcharge?.let { unitSurcharge ->
            val qty = if(binding.variantView.currentValue < 1) 1 else binding.variantView.currentValue
            // A zero or negative surcharge, or billing without weight control, leaves the row as
            // it was.
            if(unitSurcharge > BigDecimal(0) && details.weightControlBilling == true) {
                // Price times surcharge times quantity, e.g. price 10, surcharge 0.2 and quantity
                // 3 give 6.
                val cost = (details.price * (details.weightSurcharge ?: BigDecimal(0))) * BigDecimal(qty)
                binding.itemBinding.run {
                    price.setPrice(cost)
                    label.text = getString(
                            R.string.product_cut_by_hand_max_surcharge,
                            "$qty ${details.quantityLabel}"
                    )
                    root.setVisibleOrGone(false)
                    // A tap explains the per-unit surcharge, not the total cost computed above.
                    root.setOnClickListener {
                        updateSurchargeExplanation(unitSurcharge, true)
                    }
                }
            }
        } ?: run {
            binding.itemBinding.root.setVisibleOrGone(true)
        }
    }

    /**
     * Loads the product once and binds everything from it, including price, supplier, properties,
     * certificates, ribbon, favorite state and tracking. Slower bindings run in their own
     * coroutines on scope. A failed load leaves the error view with its retry.
     */
    private suspend fun loadProductInfo() {
        val self = this
        // A null product ends the load here, and nothing below is bound.
        val product = viewModel.productInfo(productId) ?: return
        // Started before the bindings below; how it interleaves with them depends on scope's
        // dispatcher.
        scope.launch {
            FillProductInfo1(self, product).invoke()
        }
        binding.apply {
            // The master variant's price is the regular price; null when no variant is master.
            regularPriceView.setPrice(product.variants.firstOrNull { it.isMaster }?.price)
            regularPriceView.currencyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            regularPriceView.integerPart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            regularPriceView.fractionalPart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            infoLayout.setVisibleOrGone(!product.shouldDisplay100gPrice)
            product.pricePer100g?.let { salePriceView.setPrice(it) }
            totalPriceView.setVisibleOrGone(
                product.strikeoutPrice == null || product.strikeoutPrice?.toDouble() == 0.0
            )
            // A null or zero strikeout price counts as none. With one, it goes to totalPriceView
            // in gray and the regular price turns green.
            if (product.strikeoutPrice != null && product.strikeoutPrice?.toDouble() != 0.0) {
                totalPriceView.setPrice(product.strikeoutPrice)
                totalPriceView.setColor(R.color.price_gray)
                regularPriceView.setColor(R.color.global_text_green)
            } else {
                regularPriceView.setColor(R.color.global_text_gray)
            }
            totalText.text = product.supplier.name
            descriptionText.text = product.supplier.shortDescription
            badgeLabel.setOnClickRunnable { ProducerDetailsClickAction(self, product)() }
            summaryCard.setVisibleOrGone(product.productProperties.isNullOrEmpty())
            // Properties with a value of up to 25 characters are listed as name and value in one
            // row; longer ones go to the list that shows the value below its name.
            val propertyAdapter =
                ProductPropertiesAdapter(product.productProperties?.filter(PropertyFilter)?.map(PropertyMapper)?.toMutableList())
            val complexPropertyAdapter =
                PropertyListAdapter(product.productProperties?.filter(ComplexPropertyFilter)?.map(ComplexPropertyMapper))
            secondRecyclerView.adapter = propertyAdapter
            recyclerView.adapter = complexPropertyAdapter
            // Avatar and flag load in their own coroutines, so the rest binds without waiting for
            // them.
            scope.launch {
                loadProducerAvatar(self, product)
            }
            // Shows the first region's name, or null text when there are no regions.
            quantityText.text = product.supplier.region?.firstOrNull()?.name
            scope.launch {
                loadProducerFlag(self, product)
            }
        }

        // Uses the stepper's current value as the quantity.
        bindHandCutSurcharge(product)

        val certificates: List<Certificate> = product.certificates
        // Cleared first so that a reload does not stack duplicate icons.
        binding.leftLayout.removeAllViews()
        // If any certificate lacks an icon, only one card is added, from the first certificate and
        // the product's icon URL, and none when that URL is empty. Otherwise each certificate adds
        // its own icon.
        if (certificates.any { it.icon == null }) {
            if (product.certificateIconUrl != "") addCertificateIcon(
                certificates.first(),
                product.certificateIconUrl
            )
        } else {
            certificates.forEach { addCertificateIcon(it, null) }
        }

        product.ribbon?.let { productRibbon ->
            productRibbon.toRibbonData()?.let { ribbon ->
                val nameUi = ribbon.nameUi
                // A display name containing "family", in any case, switches to family styling and
                // pricing.
                if (nameUi != null && nameUi.contains("family", true)) {
                    val normalPrice = product.price
                    val familyPrice = product.strikeoutPrice
                    binding.apply {
                        statusLabel.text = "[family-icon] $nameUi"
                        // Falls back to 15 when the fragment has no context.
                        val size = context?.resources?.getDimensionPixelOffset(R.dimen.text_size_medium) ?: 15
                        statusLabel.addFamilyIcon(size, size)
                        statusLabel.backgroundTintList = ResourcesCompat.getColorStateList(
                            requireContext().resources,
                            R.color.evtario_family,
                            null
                        )
                        // Subscribers see the family price in totalPriceView. Others see the
                        // normal price there, unstruck and in family colour, with the family price
                        // as the regular price.
                        if (preferences().getBoolean("evtario_family_subscriber", false).get()) {
                            totalPriceView.setPrice(familyPrice)
                            regularPriceView.setColor(R.color.evtario_family)
                        } else {
                            totalPriceView.setPrice(normalPrice)
                            totalPriceView.setColor(R.color.evtario_family)
                            totalPriceView.hideStrike()
                            regularPriceView.setPrice(familyPrice)
                        }
                    }
                } else {
                    // Names starting with "-" are cut at the first "%" and get it back, e.g. "-20%
                    // off" becomes "-20%".
                    binding.statusLabel.text =
                        if (nameUi != null && nameUi.startsWith("-", true)) "${nameUi.substringBefore('%')}%" else nameUi
                    // && binds tighter than ||, so each null check pairs with its own prefix test.
                    // Names starting with "-" or "2", or a ribbon name starting with
                    // "special-offer", are orange; all others use the main colour.
                    binding.statusLabel.backgroundTintList = if (nameUi != null && nameUi.startsWith("-", true) || nameUi != null && nameUi.startsWith("2", true) || ribbon.name.startsWith("special-offer", true)) {
                        ResourcesCompat.getColorStateList(
                            requireContext().resources,
                            R.color.global_orange,
                            null
                        )
                    } else {
                        ResourcesCompat.getColorStateList(
                            requireContext().resources,
                            R.color.global_main,
                            null
                        )
                    }

                }
            }
            // Runs for any ribbon, even when toRibbonData returns null.
            binding.statusLabel.show()
        }
        scope.launch {
            FillProductInfo2(self, product).invoke()
        }

        // isFavorite equals isGuest, so guests take this branch and get no favourite handling.
        if (isFavorite) {
            binding.mainImage.setVisibleOrGone(true)
        } else {
            val favoritesPreference =
                preferences().getString("user favorites", "")
            // Ids are stored comma-separated and matched as whole strings, e.g. "12,45" matches
            // product 45 but not 4.
            val favoritesAsList = favoritesPreference.get().split(",").toMutableList()
            if (favoritesAsList.contains(product.id.toString())) {
                binding.mainImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_heart_on
                    )
                )
            } else {
                binding.mainImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.icon_heart_off
                    )
                )
            }
            // Receives the same mutable list and preference, so the button can update both.
            scope.launch {
                setUpFavoriteButton(self, product, favoritesAsList, favoritesPreference)
            }
        }

        // tracking
        val permalink = product.permalink ?: ""
        val productName = product.name
        // Each view is reported to the view model, to Firebase as view_item priced in CHF, and to
        // the two content-view trackers below.
        viewModel.trackViewProduct(product.id, permalink, productName)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.name)
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "CHF")
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, product.price.toDouble())
        firebaseTracker().logEvent("view_item", bundle)

        // first taxon with a non-empty name
        val taxonName = product.taxonIds.firstOrNull { taxonRepository().findTaxonById(it)?.name != "" }?.let { taxonRepository().findTaxonById(it)?.name ?: "Unknown taxon" } ?: "Unknown taxon"
        // taxonName comes from the first taxon id whose looked-up name is not empty. An id with no
        // taxon also passes that test and then yields "Unknown taxon".
        analyticsTracker().trackContentView(product.price.toFloat(),emptyList(),product.id.toString(),taxonName)

        configStore.trackContentView(
            contentType = taxonName,
            contentId = product.id.toString(),
            contentPrice = product.price.toDouble()
        )
    }

    /**
     * Wraps one icon in a rounded card appended to leftLayout. An explicit url wins over the
     * certificate's icon, and either one, when it starts with "/", is prefixed with the part of
     * the base URL before "/api".
     */
    fun addCertificateIcon(certificate: Certificate?, url: String?) {
        val cardView = CardView(requireContext(), null)
        cardView.radius = 10f
        cardView.elevation = 0f
        cardView.backgroundTintList = ResourcesCompat.getColorStateList(resources, R.color.light_background, null)
        val imageView = ImageView(context)
        imageView.setPadding(5, 5, 5, 5)
        val baseUrl = preferences().getString("base_url", "https://shop.example/api/").get()
        // Relative paths are resolved against the host of the API base URL
        val image = url?.let { if (it.startsWith("/")) "${baseUrl.substringBefore("/api")}$it" else it }
        val icon = certificate?.icon?.takeIf { it.startsWith("/") }?.let { "${baseUrl.substringBefore("/api")}${certificate.icon}" } ?: certificate?.icon
        Glide.with(imageView.context)
                .load(image ?: icon)
                .placeholder(R.drawable.catalog_item_placeholder)
                .into(imageView)
        cardView.addView(imageView)
        binding.leftLayout.addView(cardView)
        (cardView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(15, 0, 0, 0)
        // The margins can only be set after addView, since the card gets its layout params from
        // leftLayout there; requestLayout applies the change.
        cardView.requestLayout()
        // The card for the Basics certificate gets a fixed 220 px width and more vertical padding.
        if (certificate?.name == "Basics") {
            imageView.setPadding(5, 27, 5, 27)
            imageView.layoutParams.width = 220
        }
    }

    /**
     * Switches the screen to content and ends the loading indicator through the callback.
     */
    fun showContent() {
        binding.apply {
            errorView.setVisibleOrGone(true)
            dividerView.visibility = View.GONE
            rightLayout.visibility = View.VISIBLE
            variantView.visibility = View.VISIBLE
            detailCard.visibility = View.VISIBLE
        }
        loadingCallback(false)
    }

    companion object {

        /**
         * These keys must match the ones read by productId and parentFragmentName.
         */
        fun newInstance(productId: Long, parentFragment: String): ProductDetailsFragment {
            val fragment = ProductDetailsFragment()
            fragment.arguments = bundleOf(
                    "arg_product_id" to productId,
                    "parent_fragment" to parentFragment
            )
            return fragment
        }
    }

}
