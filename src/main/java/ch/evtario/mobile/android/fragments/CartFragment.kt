/*
 * Runs the cart screen: it fills the product list through CartProductsAdapter and decides which
 * hints, warnings and checkout button style to show from a set of mutable fields (cartTotal,
 * remainingSurchargeAmount, availabilityFlags, hasProblemProducts, phoneVerified).
 * updateBottomBarState and updateProblemViews read these fields but do not set them, so the fields
 * must be current before either is called. Most work is asynchronous: click handlers and adapter
 * callbacks are non-suspending lambdas that launch private suspend wrappers in uiScope. Price
 * events pass through cartStateFlow, are debounced and reach CartPriceBlockCollector.
 * onViewCreated must run first, because it creates the adapter and wires every listener.
 */
package ch.evtario.mobile.android.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.LocalCart
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.api.Taxon
import ch.evtario.mobile.android.coroutineExceptionHandler
import ch.evtario.mobile.android.logic.cart.ProductCartListModel
import ch.evtario.mobile.android.ui.cart.CartProductsAdapter
import ch.evtario.mobile.android.ui.cart.CartViewModel
import ch.evtario.mobile.android.ui.cart.SuggestedProductsAdapter
import ch.evtario.mobile.android.ui.cart.SurchargeFeeDialog
import ch.evtario.mobile.android.ui.cart.WrapContentLinearLayoutManager
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductsViewModel
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import databinding.FragmentCartBinding
import app.analytics.AnalyticsTracker
import ch.evtario.mobile.android.utils.FirestoreParametersManager
import ch.evtario.mobile.android.ui.payment.PaymentViewModel
import app.analytics.ConfigStore
import ch.evtario.mobile.android.logic.event_logging.FirebaseTracker
import java.math.BigDecimal
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import evtario.model.CartIssues
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ch.evtario.mobile.android.activities.MainActivityViewModel
import utils.CartLogger
import ahoy.isVisible
import ahoy.orZero
import ahoy.setVisibleOrGone
import ahoy.setOnClickRunnable
import ch.evtario.mobile.android.fragments.checkIfPhoneVerified as observePhoneVerification
import ch.evtario.mobile.android.fragments.openProductDetails as emitOpenProductDetails
import ch.evtario.mobile.android.fragments.searchRecommendations as loadRecommendations

/**
 * Every view access goes through bindingHolder!! cast to FragmentCartBinding, so any method that
 * touches views throws if bindingHolder is null at the time of the call.
 */
class CartFragment : BaseFragment<FragmentCartBinding>(FragmentCartBinding::inflate) {
    companion object {
        /**
         * Taxons with these ids never become a section heading in
         * relateProductsToTaxonsAndUpdateList, even when they have depth 1 and match one of a
         * product's taxon ids.
         */
        val excludedTaxonIds = listOf(
            1165L,
            1164L,
            1199L,
            1166L,
            1167L,
            1290L,
            1168L
        )
    }

    /**
     * sharedViewModel scopes these view models to the host activity, so their state outlives this
     * fragment's view and is shared with other fragments of that activity.
     */
    val cartViewModel: CartViewModel by sharedViewModel()
    val profileViewModel: ProfileViewModel by sharedViewModel()
    val catalogProductsViewModel: CatalogProductsViewModel by sharedViewModel()
    /**
     * Assigned in onViewCreated before setupRecyclerView; updateProblemViews reads its
     * hasPendingChange, so calling that method earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cartProductsAdapter: CartProductsAdapter
    /**
     * Latch for setProductsNotAvailableWarningVisible: once set to true it is never cleared in
     * this class, not even in onDestroyView, so it holds for the life of the fragment instance.
     */
    private var productsNotAvailableWarningShown = false

    /**
     * When true, updateBottomBarState takes the problem branch and disables checkout, whatever the
     * total or surcharge values are.
     */
    var hasProblemProducts = false

    var profile: Profile? = null

    private var pendingReload = false
    var localCart: LocalCart? = null

    var cartSynchronizer: CartIssues? = null

    /**
     * Set to true only by checkIfPhoneVerified when the profile already carries phoneVerifiedAt;
     * no method here sets it back to false.
     */
    var phoneVerified: Boolean = false
    var surchargeShown: Boolean = false

    val simpleDateFormat by inject<SimpleDateFormat>()
    val firebaseTracker: FirebaseTracker by inject()
    /**
     * lazy receives the injector object as its initializer, so that object runs once, on first
     * access, and its result is cached.
     */
    val firestoreParametersManager: FirestoreParametersManager by lazy(FirestoreParametersManagerInjector(this))
    val paymentViewModel: PaymentViewModel by lazy(CartFragmentPaymentViewModelProvider(this))
    val cartTracker: AnalyticsTracker by inject()
    val checkoutTracker: ConfigStore by inject()
    /**
     * Wired to the info icon in the surcharge-progress branch of updateBottomBarState; each call
     * builds a new dialog and shows it on parentFragmentManager under this tag.
     */
    val showSmallOrderSurchargeDialog: () -> Unit = {
        val bottomSheetFragment = SurchargeFeeDialog()
        bottomSheetFragment.show(parentFragmentManager, "surcharge_fee_dialog")
    }
    /**
     * Passed to CartProductsAdapter. The lambda itself does not suspend, so it launches the
     * suspending target in uiScope.
     */
    val openProductDetails: (productId: Long) -> Unit = { productId ->
        uiScope.launch { openProductDetailsInternal(productId) }
    }
    private suspend fun openProductDetailsInternal(productId: Long) = emitOpenProductDetails(productId)
    /**
     * Launched in uiScope for the same reason as openProductDetails: the click callback cannot
     * suspend.
     */
    val onBannerButtonClick: () -> Unit = {
        uiScope.launch { onBannerButtonClickInternal() }
    }
    /**
     * These wrappers forward to suspend functions so that non-suspending callbacks can launch
     * them; onCheckoutClicked uses the first two, one for guests and one for signed-in users.
     */
    private suspend fun setCartAdditionalDataLoggedIn() = requestLogin()
    private suspend fun setCartAdditionalDataCheckout() = checkPhoneVerification()
    private suspend fun onBannerButtonClickInternal() = emitOpenSmartPass()
    private suspend fun checkIfPhoneVerifiedInternal() = observePhoneVerification()

    /**
     * Reached only from the info icon in the minimum-value branch of updateBottomBarState.
     * String.format uses the default locale, so in a locale with a decimal comma 12.5 appears as
     * 12,50, because this text is not passed through the comma replace used for the bottom hint.
     */
    private fun showMinimumOrderValueDialog() {
        val dialog = Dialog(requireContext())
        // The title feature is removed and the window background made transparent, so only the
        // inflated layout is drawn.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_min_order_value)
        val backPress = dialog.findViewById<FrameLayout>(R.id.min_order_dialog_back_press)
        val minOrderValue = dialog.findViewById<AppCompatTextView>(R.id.min_order_value_text)
        minOrderValue.text = getString(
            R.string.common_cart_order_minimum_value_text,
            String.format("%.2f", cartTotal)
        )
        backPress.setOnClickRunnable { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Shows a static layout that closes only through its back-press frame; it is opened from
     * replacementsInfoButton.
     */
    private fun openReplacementsDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_replacements)
        val backPress = dialog.findViewById<FrameLayout>(R.id.replacements_dialog_back_press)
        backPress.setOnClickRunnable { dialog.dismiss() }
        dialog.show()
    }

    /**
     * updateBottomBarState treats this as a threshold. When it exceeds the price shown in
     * cartSummary.cartTotalPrice, the minimum-value hint and dialog are built from this number.
     */
    var cartTotal = 0.0.toBigDecimal()
    /**
     * Guests are sent into the login request and a persistent flag is set. Signed-in users go on
     * only if proceed is true and the button is enabled. Because updateCheckoutButtonStyle always
     * sets isEnabled to false, a second tap after a verified checkout fails the isEnabled check
     * and does nothing.
     */
    fun onCheckoutClicked(proceed: Boolean = true) {
        val isGuest = userManager().isGuest()
        if (isGuest) {
            uiScope.launch { setCartAdditionalDataLoggedIn() }
            // Stores true in preferences; the default read here is false.
            preferences().getBoolean("checkout_after_login", false).set(true)
        } else {
            if (proceed && (bindingHolder!! as FragmentCartBinding).cartCheckoutButton.isEnabled) {
                uiScope.launch { setCartAdditionalDataCheckout() }
                // Reads phoneVerified as it is at click time; checkIfPhoneVerified is the only
                // method here that can set it.
                if (phoneVerified) {
                    updateCheckoutButtonStyle()
                }
            }
        }
    }
    var cartItems: List<ProductCartListModel> = emptyList()
    /**
     * Each pair links two ids; no method in this class reads it.
     */
    var taxonRelations: List<Pair<Long, Long>> = emptyList()
    /**
     * The source of section headings. If it is empty when relateProductsToTaxonsAndUpdateList
     * runs, every product ends with an empty taxonName.
     */
    var taxons: List<Taxon> = emptyList()

    var firstLoad = true

    val productsToAdd = ArrayList<ProductCartListModel>()

    /**
     * Checked against 100 and 0 in updateBottomBarState; the progress text shows 100 minus this
     * value, so 62.50 is displayed as 37.50.
     */
    var remainingSurchargeAmount = 0.0.toBigDecimal()
    var unusedAmount = 0.0.toBigDecimal()
    private var removeProductsHint: String = ""
    /**
     * Read by updateProblemViews: when first is false the unavailable warning is shown, and when
     * both are false the remove-items hint is shown.
     */
    var availabilityFlags: Pair<Boolean, Boolean> = Pair(false, false)


    /**
     * Runs on a new IO scope with a SupervisorJob that is not tied to the fragment, so logging
     * goes on after the view is gone; any failure goes to coroutineExceptionHandler.
     */
    fun logFirebaseEventFromCart(
        list: ArrayList<ProductCartListModel>,
        isRemove: Boolean
    ) {
        CoroutineScope(Dispatchers.IO + SupervisorJob() + coroutineExceptionHandler).launch {
            logFirebaseEventFromCartInternal(list, isRemove)
        }
    }

    // The products are logged as the cart lists them: the first load (true) as view_cart, a checkout as begin_checkout.
    private suspend fun logFirebaseEventFromCartInternal(
        list: ArrayList<ProductCartListModel>,
        isRemove: Boolean
    ) = logCartEvent(list, isRemove)

    /**
     * Each pair holds a product id and the products found for it; searchRecommendations uses the
     * first element to skip products already handled.
     */
    val recommendedProductIds = ArrayList<Pair<Long, List<Product>>>()
    /**
     * This lambda only reads recommendedProductIds and never adds to it, so each call for a
     * product id not yet in the list launches another search. A taxonId of 0 is always skipped.
     */
    val searchRecommendations: (
        productId: Long,
        taxonId: Long,
        exclude: String,
        productPrice: Long
    ) -> Unit = { productId, taxonId, exclude, productPrice ->
        if (!recommendedProductIds.asSequence().map { it.first }.contains(productId) && taxonId != 0L) {
            uiScope.launch {
                searchRecommendationsInternal(taxonId, exclude, productId, productPrice)
            }
        }
    }
    private suspend fun searchRecommendationsInternal(
        taxonId: Long,
        exclude: String,
        productId: Long,
        productPrice: Long
    ) = loadRecommendations(taxonId, exclude, productId, productPrice)

    /**
     * Lets callers outside the class re-run the private checkIfPhoneVerified.
     */
    val recheckPhoneVerification: () -> Unit = {
        checkIfPhoneVerified()
    }

    @get:JvmName("getAuthViewModel")
    private val sharedViewModel: MainActivityViewModel by sharedViewModel<MainActivityViewModel>()

    /**
     * Walks each product's taxonIds in order and takes the name of the first taxon that has depth
     * 1, is not excluded and matches the id. It stops at the first non-empty name, so a product
     * with no match ends with an empty string. It then sorts by name and blanks repeated names, so
     * only the first product of each group keeps its heading.
     */
    fun relateProductsToTaxonsAndUpdateList(
        list: List<ProductCartListModel>
    ) {
        for (product in list) {
            for (taxonId in product.productCartModel.taxonIds) {
                // Overwritten on every pass of the loop, so an earlier empty result never sticks
                // once a later taxon id matches.
                product.taxonName =
                    taxons.filter { it.id !in excludedTaxonIds }.filter { it.depth == 1L }
                        .firstOrNull { it.id == taxonId }?.name ?: ""
                if (!product.taxonName.isNullOrEmpty()) {
                    break
                }
            }
        }
        // sortedBy is stable and puts empty names first. Products keep their relative order inside
        // a group.
        cartItems = list.sortedBy { it.taxonName }
        // Example: names [Dairy, Bakery, Dairy] sort to [Bakery, Dairy, Dairy]. At i=2 every item
        // named Dairy except cartItems[1] is blanked, giving [Bakery, Dairy, ""]. The objects are
        // the same ones as in the list passed in, so that list is changed too.
        for (i in cartItems.indices) {
            if (i > 0 && cartItems[i].taxonName == cartItems[i - 1].taxonName) {
                cartItems.filter { it.taxonName == cartItems[i - 1].taxonName && it != cartItems[i - 1] }
                    .forEach { it.taxonName = "" }
            }
        }

        // The list is refreshed in uiScope only after all names are final.
        uiScope.launch { relateProductsToTaxonsAndUpdateListInternal() }
    }

    private fun relateProductsToTaxonsAndUpdateListInternal() = updateProductList2()

    fun updateProblemViews() {
        val bindingController = bindingHolder!! as FragmentCartBinding
        // The holiday explanation block is shown only while the adapter has no pending change.
        bindingController.cartSummary.cartHolidayIssueExplanationBlock.setVisibleOrGone(
            !cartProductsAdapter.hasPendingChange
        )


        // setProductsNotAvailableWarningVisible below writes the same view again unless its latch
        // is already set, so when it runs, that later call decides the final state.
        bindingController.cartProductsNotAvailableWarning.setVisibleOrGone(!availabilityFlags.first)
        // Both flags false: the remove-items hint is shown and the warning helper receives false.
        if (!availabilityFlags.first && !availabilityFlags.second) {
            bindingController.cartRemoveItemsHint.setVisibleOrGone(true)

            setProductsNotAvailableWarningVisible(false)
        } else {
            bindingController.cartRemoveItemsHint.setVisibleOrGone(false)
            // The else arm only satisfies the exhaustiveness of when, because the outer if already
            // handled (false, false).
            bindingController.cartRemoveItemsHint.text = when (availabilityFlags) {
                Pair(true, true) -> {
                    setProductsNotAvailableWarningVisible(true)
                    removeProductsHint
                }

                Pair(true, false) -> {
                    setProductsNotAvailableWarningVisible(true)
                    removeProductsHint
                }

                // Only this case uses the minimum-value text, built from cartTotal with two
                // decimals.
                Pair(false, true) -> {
                    setProductsNotAvailableWarningVisible(false)
                    getString(
                        R.string.common_error_minimum_value,
                        String.format("%.2f", cartTotal)
                    )
                }

                else -> {
                    setProductsNotAvailableWarningVisible(false)
                    ""
                }
            }
        }
    }

    /**
     * The branches are tried in order: problem products, then cartTotal above the shown price,
     * then a surcharge amount of at least 100, then one of at least 0. Both surcharge branches
     * also require the should_display_surcharge preference. In every other case, such as a
     * negative remainder or the preference off, checkout is enabled with hint and icon flags set
     * to true.
     */
    fun updateBottomBarState() {
        if (hasProblemProducts) {
            (bindingHolder!! as FragmentCartBinding).cartBottomProblemHint.text =
                getString(R.string.common_cart_please_remove)

            (bindingHolder!! as FragmentCartBinding).cartBottomProblemHint.setVisibleOrGone(false)

            (bindingHolder!! as FragmentCartBinding).cartBottomInfoIcon.setVisibleOrGone(false)

            updateCheckoutButtonStyle()

        } else {
            // BigDecimal > uses compareTo, so a difference in scale alone (30.0 against 30.00)
            // never triggers this branch. Example: a cartTotal of 30 against a shown price of
            // 25.40 takes it.
            if (cartTotal > (bindingHolder!! as FragmentCartBinding).cartSummary.cartTotalPrice.getPrice().orZero()) {

                (bindingHolder!! as FragmentCartBinding).cartBottomProblemHint.text =
                    getString(
                        R.string.common_error_minimum_value,
                        String.format("%.2f", cartTotal)
                    )
                        .replace(",", ".")
                (bindingHolder!! as FragmentCartBinding).cartBottomInfoIcon.setOnClickListener {
                    // The listener is replaced on every pass, so the icon opens whichever dialog
                    // the latest branch set.
                    showMinimumOrderValueDialog()
                }
                (bindingHolder!! as FragmentCartBinding).cartBottomProblemHint.setVisibleOrGone(false)

                (bindingHolder!! as FragmentCartBinding).cartBottomInfoIcon.setVisibleOrGone(false)

                // Both problem branches disable the button through updateCheckoutButtonStyle,
                // whose colours then follow the hint's visibility.
                updateCheckoutButtonStyle()

            } else if (remainingSurchargeAmount >= 100.0.toBigDecimal() &&
                preferences().getBoolean("should_display_surcharge", false).get()
            ) {
                // The trailing party emoji is dropped from the completion text
                (bindingHolder!! as FragmentCartBinding).cartBottomProblemHint.text = getString(
                    R.string.surcharge_progress_bar_complete_text,
                    "7.9"
                ).removeSuffix("\uD83C\uDF89").replace(",", ".")
                // The button is enabled and false is passed to the hint's setVisibleOrGone, while
                // the info icon keeps its default of true.
                enableCheckoutButton(false)
            } else if (remainingSurchargeAmount >= 0.0.toBigDecimal() &&
                preferences().getBoolean("should_display_surcharge", false).get()
            ) {
                (bindingHolder!! as FragmentCartBinding).cartBottomProblemHint.text =
                    getString(
                        R.string.surcharge_progress_bar_text,
                        (100.0.toBigDecimal() - remainingSurchargeAmount).let {
                            // The text is formatted first and commas are replaced afterwards, so a
                            // locale decimal comma ends up as a dot, for example 37,50 becomes
                            // 37.50.
                            String.format(
                                "%.2f",
                                it
                            )
                        }, "7.9"
                    ).replace(",", ".")
                (bindingHolder!! as FragmentCartBinding).cartBottomInfoIcon.setOnClickListener {
                    // Links the info icon to the surcharge dialog in this branch.
                    showSmallOrderSurchargeDialog()
                }
                // Both flags are false, so the hint and the icon both get setVisibleOrGone(false).
                enableCheckoutButton(false, false)
            } else {
                // The defaults pass true for both the hint and the icon.
                enableCheckoutButton()
            }
        }
    }


    /**
     * A null profile counts as unverified and launches the phone check. When phoneVerifiedAt is
     * present, the flag is set directly without any coroutine.
     */
    private fun checkIfPhoneVerified() {
        if (profile?.phoneVerifiedAt == null) {
            uiScope.launch { checkIfPhoneVerifiedInternal() }

        } else {
            phoneVerified = true
        }
    }

    /**
     * Always disables the button; only the colours depend on whether the bottom hint is visible:
     * muted white with grey text when it is, orange with white text when it is not.
     */
    fun updateCheckoutButtonStyle() {
        (bindingHolder!! as FragmentCartBinding).cartCheckoutButton.isEnabled = false
        if ((bindingHolder!! as FragmentCartBinding).cartBottomProblemHint.isVisible()) {
            (bindingHolder!! as FragmentCartBinding).cartCheckoutButton.backgroundTintList =
                ResourcesCompat.getColorStateList(
                    requireContext().resources,
                    R.color.global_white_95,
                    null
                )
            (bindingHolder!! as FragmentCartBinding).cartCheckoutText.setTextColor(
                ResourcesCompat.getColorStateList(
                    requireContext().resources,
                    R.color.global_black_40,
                    null
                )
            )
            (bindingHolder!! as FragmentCartBinding).cartCheckoutPrice.setColor(R.color.global_black_40)
            (bindingHolder!! as FragmentCartBinding).cartCheckoutButton.setStrokeColor(
                requireContext().resources.getColor(
                    R.color.global_black_40,
                    null
                )
            )
        } else {
            (bindingHolder!! as FragmentCartBinding).cartCheckoutButton.backgroundTintList =
                ResourcesCompat.getColorStateList(
                    requireContext().resources,
                    R.color.global_orange,
                    null
                )
            (bindingHolder!! as FragmentCartBinding).cartCheckoutText.setTextColor(
                ResourcesCompat.getColorStateList(
                    requireContext().resources,
                    R.color.global_white_95,
                    null
                )
            )
            (bindingHolder!! as FragmentCartBinding).cartCheckoutPrice.setColor(R.color.global_white_95)
            (bindingHolder!! as FragmentCartBinding).cartCheckoutButton.setStrokeColor(
                requireContext().resources.getColor(
                    R.color.global_orange,
                    null
                )
            )
        }
    }

    /**
     * A null argument leaves the matching view untouched; the defaults of true pass true to both
     * setVisibleOrGone calls.
     */
    private fun enableCheckoutButton(turnOff: Boolean? = true, showInfo: Boolean? = true) {
        (bindingHolder!! as FragmentCartBinding).cartCheckoutButton.isEnabled = true

        (bindingHolder!! as FragmentCartBinding).cartCheckoutButton.backgroundTintList =
            ResourcesCompat.getColorStateList(
                requireContext().resources,
                R.color.global_orange,
                null
            )
        (bindingHolder!! as FragmentCartBinding).cartCheckoutText.setTextColor(
            ResourcesCompat.getColorStateList(
                requireContext().resources,
                R.color.global_white_95,
                null
            )
        )
        (bindingHolder!! as FragmentCartBinding).cartCheckoutPrice.setColor(R.color.global_white_95)
        (bindingHolder!! as FragmentCartBinding).cartCheckoutButton.setStrokeColor(
            requireContext().resources.getColor(
                R.color.global_orange,
                null
            )
        )
        // turnOff is passed straight to setVisibleOrGone on the hint.
        turnOff?.let {
            (bindingHolder!! as FragmentCartBinding).cartBottomProblemHint.setVisibleOrGone(turnOff)
        }
        showInfo?.let {
            (bindingHolder!! as FragmentCartBinding).cartBottomInfoIcon.setVisibleOrGone(showInfo)
        }
    }

    /**
     * observerJob is cancelled before the view is destroyed, so a job stored there does not
     * outlive the view.
     */
    override fun onDestroyView() {

        observerJob?.cancel()
        super.onDestroyView()

    }

    override fun onResume() {
        CartLogger.log("CART RESUMED", requireContext())
        super.onResume()
    }

    /**
     * observerJob is also cancelled at start, so a job stored during an earlier start does not
     * carry over.
     */
    override fun onStart() {
        observerJob?.cancel()
        CartLogger.log("CART STARTED", requireContext())

        super.onStart()

    }

    var observerJob: Job? = null
    /**
     * With no replay and no buffer, emit waits until the collector takes the value, and values
     * emitted while nothing collects are dropped, including any sent before the collector in
     * onViewCreated starts.
     */
    private val cartStateFlow = MutableSharedFlow<CartPriceEvent>(

    )

    @OptIn(FlowPreview::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before checkIfPhoneVerified, which depends on profile.
        profile = cartViewModel.userRepository.currentProfile()
        removeProductsHint = context?.getString(R.string.common_cart_please_remove).toString()
        checkIfPhoneVerified()
        // Checkout starts disabled until updateBottomBarState or the guest branch below enables
        // it.
        updateCheckoutButtonStyle()
        (bindingHolder!! as FragmentCartBinding).cartPriceBlockView.setVisibleOrGone(true)

        (bindingHolder!! as FragmentCartBinding).cartCheckoutPrice.apply {
            // Sizes are set in sp so they follow the user's font scale.
            currencyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f)
            integerPart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f)
            fractionalPart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
        }

        val showPopup: (Product, (Product) -> Unit) -> Unit = { product, replaceProduct ->
            (bindingHolder!! as FragmentCartBinding).cartProductPopup.show(
                product,
                cartViewModel,
                replaceProduct
            )
        }
        val checkIssues: () -> Unit = { this.checkIssues() }
        val showSnackBar: (String) -> Unit = { message ->

            showSnackBar(this@CartFragment, message)
        }
        val shouldAskAboutAge: (Product) -> Boolean = { product ->
            cartViewModel.cartRepository.requiresAge18Confirmation(product)
        }
        // Runs in a new Main scope instead of uiScope, so cancelling uiScope does not cancel a
        // dialog launch already in progress.
        val dialogAboutAgeOpener: (againAction: () -> Unit) -> Unit = { againAction ->
            CoroutineScope(Dispatchers.Main + coroutineExceptionHandler).launch {
                dialogAboutAgeOpenerInternal(againAction)
            }
        }
        val suggestedProductsAdapter = SuggestedProductsAdapter(
            cartViewModel = cartViewModel,
            showSnackBar = showSnackBar,
            shouldAskAboutAge = shouldAskAboutAge,
            dialogAboutAgeOpener = dialogAboutAgeOpener,
            fragmentManager = parentFragmentManager,
            showPopup = showPopup
        )
        val isCheckoutEnabled: (Boolean) -> Unit = {
        }
        // Must exist before setupRecyclerView, which attaches it to the list.
        cartProductsAdapter = CartProductsAdapter(
            openProductDetails = openProductDetails,
            cartViewModel = cartViewModel,
            checkIssues = checkIssues,
            showSnackBar = showSnackBar,
            showPopup = showPopup,
            showProgress = isCheckoutEnabled,
        )
        setupRecyclerView()

        uiScope.launch { getProductsInfoInternal() }
        val cartSummary = (bindingHolder!! as FragmentCartBinding).cartSummary
        // Restored before the change listener is attached, so setting the saved state does not
        // trigger ReplacementCheckListener.
        cartSummary.noReplacementCheckbox.isChecked =
            preferences().getBoolean("no_replacement_desired", false).get()
        // The same 7.9 value is passed as a string to the surcharge texts in updateBottomBarState,
        // so both places must change together.
        cartSummary.surchargeFeePrice.setPrice(BigDecimal.valueOf(7.9))
        cartSummary.surchargeInfoButton.setOnClickListener(PaymentTipsClickListener(this@CartFragment, 0))
        (bindingHolder!! as FragmentCartBinding).cartCheckoutButton.setOnClickListener {
            onCheckoutClicked()
        }
        // Tapping the label toggles the checkbox, which fires the same change listener as a direct
        // tap.
        cartSummary.noReplacementLabel.setOnClickListener {
            cartSummary.noReplacementCheckbox.toggle()
        }
        // The choice is stored here and on the shop's order.
        cartSummary.noReplacementCheckbox.setOnCheckedChangeListener(ReplacementCheckListener(this))
        cartSummary.emptyMyCartFrame.setOnClickRunnable { setupCartAdditionalDataFrame() }

        uiScope.launch { startObservingCartAndPricesInternal() }

        // Signed-in users get the three sync-bar coroutines and a banner observer on an IO scope
        // that is not tied to the fragment. Guests get an enabled button relabelled for login, and
        // the hint row is shown.
        if (!userManager().isGuest()) {
            setSynchronizationBar1()
            setSynchronizationBar2()
            setSynchronizationBar3()
            CoroutineScope(Dispatchers.IO + coroutineExceptionHandler + SupervisorJob()).launch {
                setCartBannerInternal()
            }
        } else {
            enableCheckoutButton()
            (bindingHolder!! as FragmentCartBinding).cartBottomHintLinear.setVisibleOrGone(true)
            (bindingHolder!! as FragmentCartBinding).cartCheckoutText.text =
                getString(R.string.common_cart_log_in_and_checkout)
        }
        uiScope.launch { observeStateInternal() }


        uiScope.launch {
            // Only the last event of a burst reaches the collector. Events at 0, 100 and 250 ms
            // yield just the 250 ms event, handled about 300 ms later.
            cartStateFlow.debounce { 300L }.collect {
                cartPriceBlockCollectInternal(it)
            }
        }
        // Clears this preference each time the view is created.
        cartViewModel.preferences.getString("in memory address", "").set("")
        this.checkIssues()

        (bindingHolder!! as FragmentCartBinding).cartEmptyContinueShopping.setOnClickRunnable { onButtonsClick() }
        (bindingHolder!! as FragmentCartBinding).cartTopAction.setOnClickListener { onTopActionClick() }
        (bindingHolder!! as FragmentCartBinding).cartSummary.replacementsInfoButton.setOnClickListener {
            openReplacementsDialog()
        }

        uiScope.launch { setAutoTopScrollForProductListInternal() }
    }

    private suspend fun setSynchronizationBar1Internal() = observeSyncBar()
    private suspend fun setSynchronizationBar2Internal() = CartFragmentSetSynchronizationBar2(this).invokeSuspend()
    private suspend fun setSynchronizationBar3Internal() = CartFragmentSetSynchronizationBar3(this).invokeSuspend()
    private suspend fun checkIssuesInternal() = checkCartIssues()
    /**
     * Each debounced event gets a new CartPriceBlockCollector bound to this fragment.
     */
    private suspend fun cartPriceBlockCollectInternal(event: CartPriceEvent) = CartPriceBlockCollector(this).emit(event)

    /**
     * These helper objects are invoked directly with (), which runs their invoke function with
     * this fragment.
     */
    private fun setupCartAdditionalDataFrame() = EmptyCartDialogAction(this)()

    private fun onButtonsClick() = OpenDiscoveryClickListener(this)()

    private fun onTopActionClick() {
    }

    private suspend fun getProductsInfoInternal() = loadCartItems()

    private fun startObservingCartAndPricesInternal() = startObservingCartAndPrices()

    private val setAutoTopScrollForProductListInternal = fun() {}

    /**
     * setHasStableIds must be called before the adapter is attached, because RecyclerView.Adapter
     * throws IllegalStateException if it is changed while observers are registered.
     */
    fun setupRecyclerView() {
        val recyclerView = (bindingHolder!! as FragmentCartBinding).cartProductsList
        recyclerView.let {
            it.layoutManager =
                WrapContentLinearLayoutManager(RecyclerView.VERTICAL)
            recyclerView.itemAnimator?.changeDuration = 0

            cartProductsAdapter.setHasStableIds(true)

            it.adapter = cartProductsAdapter
            // Removes all item animations, so list updates are applied at once.
            it.itemAnimator = null
        }
    }

    /**
     * Until the latch is set, visible=true passes false to setVisibleOrGone and sets the latch,
     * and visible=false passes true. After the latch is set, every call does nothing.
     */
    private fun setProductsNotAvailableWarningVisible(visible: Boolean) {
        if (!productsNotAvailableWarningShown) {

            if (visible) {
                (bindingHolder!! as FragmentCartBinding).cartProductsNotAvailableWarning.setVisibleOrGone(false)
                productsNotAvailableWarningShown = true
            } else {
                (bindingHolder!! as FragmentCartBinding).cartProductsNotAvailableWarning.setVisibleOrGone(true)
            }
        }
    }

    private suspend fun dialogAboutAgeOpenerInternal(againAction: () -> Unit) = emitAgeDialogAction(againAction)

    /**
     * Each of these returns the Job from uiScope.launch; callers here ignore it.
     */
    private fun setSynchronizationBar1() = uiScope.launch { setSynchronizationBar1Internal() }
    private fun setSynchronizationBar2() = uiScope.launch { setSynchronizationBar2Internal() }
    private fun setSynchronizationBar3() = uiScope.launch { setSynchronizationBar3Internal() }
    private suspend fun setCartBannerInternal() = observeCartBannerParams()

    /**
     * Returns the launched Job; the checkIssues lambda in onViewCreated discards it.
     */
    private fun checkIssues() = uiScope.launch { checkIssuesInternal() }
    private fun observeStateInternal() = observeLoadingState()

}
