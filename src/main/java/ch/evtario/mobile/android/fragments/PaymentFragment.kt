/*
 * Runs the checkout screen: it shows the order summary, adjustments, tip cards, voucher and
 * comment inputs, billing and delivery addresses and the payment methods, then starts the chosen
 * payment. onViewCreated resolves the lazy PaymentState, hands it to PaymentViewModel and launches
 * separate coroutines that observe state, load payment methods, fetch the credit balance and
 * listen to pusher. setOrderDetails renders an order and caches orderTotal and surchargeTotal,
 * which totalWithSurcharges, highlightTipCard and the payment amount later read, so it must run
 * before any of them. The finish button routes by PaymentMethodInfo to a mobile token request,
 * confirmPayment or placeOrder. Results come back through the TransactionListener callbacks, and a
 * completed order goes through the companion's handleSuccessfulPayment, which reports the purchase
 * to the trackers.
 */
package ch.evtario.mobile.android.fragments

import a0.LanguageClickListener
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import ch.datatrans.payment.api.TransactionListener
import ch.datatrans.payment.api.TransactionSuccess
import ch.datatrans.payment.exception.TransactionException
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.api.UserGuthabenEggPoints
import ch.evtario.mobile.android.ui.cart.SurchargeFeeDialog
import ch.evtario.mobile.android.ui.order_details.OrderDetailsViewModel
import ch.evtario.mobile.android.ui.payment.AdjustmentAdapter
import ch.evtario.mobile.android.ui.payment.GuthabenPaymentMethod
import ch.evtario.mobile.android.ui.payment.PaymentMethod
import ch.evtario.mobile.android.ui.payment.PaymentMethodInfo
import ch.evtario.mobile.android.ui.payment.PaymentMethodsAdapter
import ch.evtario.mobile.android.ui.payment.PaymentState
import ch.evtario.mobile.android.ui.payment.PaymentViewModel
import ch.evtario.mobile.android.view.CutByHandDialog
import com.solraren.android.api.model.Transaction
import com.google.android.material.card.MaterialCardView
import app.binding.CheckoutBinding
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import ahoy.AppUtils
import ahoy.JsonUtils
import ahoy.ViewUtils
import ahoy.multiplyPrices
import ahoy.orZero
import java.math.BigDecimal
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.binding.DiscountVoucherBinding
import app.binding.PaymentMethodsBinding
import app.binding.TipsBinding
import ch.evtario.mobile.android.view.EvtarioInputEditText
import ch.evtario.mobile.android.view.LoadingButton
import ch.evtario.mobile.android.view.PriceView
import ch.evtario.mobile.android.view.SimpleNotificationView
import app.analytics.ConfigStore
import android.view.inputmethod.InputMethodManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.Lambda

/**
 * The fragment is its own TransactionListener, so the payment library reports success and failure
 * straight back into onTransactionSuccess and onTransactionError below.
 */
class PaymentFragment :
    BaseFragment<CheckoutBinding>(bindingInflater = PaymentFragment.Inflater),
    TransactionListener {

    /**
     * Evaluated once, on first read. When no state can be read from the arguments, the fallback is
     * an empty OrderDetails with the profile parsed from the "current app user" preference. The
     * cast to Profile throws if that parse yields null, so the fallback needs a stored user.
     */
    private val state: PaymentState by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 on, the state is read through BundleStateReader. The result is cast to
            // the nullable type, so a missing state drops through to the fallback.
            arguments?.let { BundleStateReader.getPaymentState(it) as PaymentState? }
                ?: PaymentState(
                    OrderDetails(),
                    JsonUtils.parseProfile(preferences.getString("current app user", "").get()) as Profile
                )
        } else {
            // Below API 33 the state is read with the older getParcelable under the "arg_state"
            // key, and the same fallback applies.
            arguments?.getParcelable<PaymentState>("arg_state")
                ?: PaymentState(
                    OrderDetails(),
                    JsonUtils.parseProfile(preferences.getString("current app user", "").get()) as Profile
                )
        }
    }

    /**
     * Koin's viewModel() scopes this view model to the fragment. onViewCreated gives it the
     * screen's state before any coroutine reads it.
     */
    val paymentViewModel: PaymentViewModel by viewModel()

    /** The screen's order, voucher, comment and payment method, as the helpers read them. */
    val paymentState: PaymentState get() = state

    /**
     * Resolved from Koin on first use. handleSuccessfulPayment reports purchases to it.
     */
    private val configStore: ConfigStore by inject()

    /**
     * sharedViewModel() scopes this instance to the host activity rather than to this fragment.
     * onTransactionSuccess uses its orders API to re-read the order.
     */
    val orderDetailsViewModel: OrderDetailsViewModel by sharedViewModel()

    /**
     * Starts as a zero balance with an empty list. observeGuthaben replaces it when the account
     * arrives.
     */
    var guthaben: UserGuthabenEggPoints = UserGuthabenEggPoints(0, 0.0, 0, ArrayList())

    /**
     * The order total from the last setOrderDetails call. totalWithSurcharges and highlightTipCard
     * build the amounts they show and charge from it.
     */
    private var orderTotal: BigDecimal = BigDecimal("0.0")

    /**
     * Copied from the "current delivery zone" preference on each setOrderDetails call.
     */
    var deliveryZone = ""

    /**
     * The amount of the summary row whose raw label contains "courier_tip", or null when there is
     * none. It picks the highlighted tip card and fills the custom card's label.
     */
    var courierTip: BigDecimal? = null

    /**
     * observeGuthaben rewrites this adapter's credit row. While it is null, that update is
     * skipped.
     */
    var paymentMethodsAdapter: PaymentMethodsAdapter? = null

    /**
     * Set in onViewCreated to reload the payment methods and the credit balance together.
     */
    private var refreshPaymentData: (() -> Unit)? = null

    companion object {
        /**
         * Reports a paid order and then hands over to the instance's one-argument
         * handleSuccessfulPayment. The screen transaction uses totalWithSurcharges, while both
         * purchase events use orderDetails.total. The product and taxon id strings come from
         * preferences written before this screen.
         */
        fun handleSuccessfulPayment(paymentFragment: PaymentFragment, orderDetails: OrderDetails) {
            // Builds a transaction whose amount is totalWithSurcharges as a float, whose currency
            // label comes from a string resource and whose id is the order id.
            val transaction = Transaction.builder(
                paymentFragment.totalWithSurcharges.toFloat(),
                paymentFragment.getString(R.string.common_franc_currency)
            ).id(orderDetails.id.toString()).build()
            paymentFragment.screenTracker().sendTransaction(transaction)
            val totalPrice = orderDetails.total
            val products = paymentFragment.preferences.getString("order product ids", "").get()
            val taxons = paymentFragment.preferences.getString("order taxon ids", "").get()
            // A null quantity is reported as 0 products.
            val quantity = orderDetails.totalQuantity ?: 0
            // An order counts as a first purchase when the profile held in the screen state has no
            // completed orders.
            val isFirstOrder = paymentFragment.state.profile.completeOrdersCount == 0
            paymentFragment.analyticsTracker().trackPurchase(
                revenue = totalPrice.toFloat(),
                totalPriceWithoutSDR = totalPrice.toFloat(),
                content = emptyList(),
                productIdsToString = products,
                taxonsToString = taxons,
                nrProducts = quantity,
                orderId = orderDetails.id.toString(),
                receiptId = orderDetails.number,
                firstPurchase = isFirstOrder
            )
            paymentFragment.configStore.trackPurchase(
                nrProducts = quantity,
                productTaxons = taxons,
                productIDs = products,
                totalPriceWithoutSRD = totalPrice.toDouble(),
                firstPurchase = isFirstOrder,
            )
            // The stored product and taxon ids are cleared only after all trackers have read them, so
            // the next order starts empty.
            paymentFragment.preferences.getString("order product ids", "").set("")
            paymentFragment.preferences.getString("order taxon ids", "").set("")
            // Launched in fragmentScope because the one-argument overload is a suspend function on
            // the fragment, not this companion method.
            paymentFragment.fragmentScope.launch {
                paymentFragment.handleSuccessfulPayment(orderDetails)
            }
        }
    }

    /**
     * Created with default settings, so it has no replay and no extra buffer. A value emitted
     * before PaymentMethodCollector subscribes in onViewCreated reaches no one, and emit suspends
     * until the subscribers take it.
     */
    val amountChanges = MutableSharedFlow<PaymentMethod?>()

    /**
     * Pays the whole order with credit. The method is built with an empty balance and a zero
     * amount, so the view model decides what is charged. A "complete" order goes to
     * handleSuccessfulPayment; any other state shows the payment error.
     */
    fun finishWithGuthaben() {
        fragmentScope.launch {
            val orderDetails = paymentViewModel.payBySimpleMethod(
                GuthabenPaymentMethod(UserGuthabenEggPoints(), BigDecimal(0))
            )
            // Only the exact state value "complete" counts as paid. A null state shows the error.
            if (orderDetails.state?.value == "complete") {
                handleSuccessfulPayment(this@PaymentFragment, orderDetails)
            } else {
                showErrorMessage(this@PaymentFragment, getString(R.string.problems_with_payment))
            }
            // Clears the chosen method after either outcome, so a second tap must choose again.
            state.paymentMethod = null
        }
    }

    /**
     * Fetches the user's bonus account with the loading indicator shown. When an account comes
     * back, it is stored and pushed into the method list.
     */
    fun observeGuthaben() {
        fragmentScope.launch {
            setLoadingInProgress(true)
            // The response and its account may both be null. In that case nothing is stored and
            // the list is left as it was.
            val response = paymentViewModel.profileRepository.api.getUserBonusPointsAsync().await()
            response?.getAccount()?.let {
                guthaben = it
                // The credit's row shows the balance that came, also when the list came first.
                paymentMethodsAdapter?.paymentMethods?.replaceAll { method -> if (method is GuthabenPaymentMethod) GuthabenPaymentMethod(it, totalWithSurcharges) else method }
                // Every row is rebound, because replaceAll may have swapped any number of credit
                // rows.
                paymentMethodsAdapter?.notifyDataSetChanged()
            }
            setLoadingInProgress(false)
        }
    }

    /**
     * A lambda that ignores its argument. setOrderDetails calls it with each newly computed
     * surcharge.
     */
    private val notifyAboutSurcharge: (BigDecimal) -> Unit = {}

    /**
     * Forwards to setLoading, so callers here need not know the base class's name for it.
     */
    private fun setLoadingInProgress(isLoading: Boolean) = setLoading(isLoading)

    // The order's current total (as last shown, after a voucher or tip) plus the weight surcharges
    // of hand-cut items
    val totalWithSurcharges: BigDecimal get() {
        // Starts from the cached orderTotal, not from state.order, so the amount follows the last
        // order that setOrderDetails rendered.
        var total: BigDecimal = orderTotal
        // Picks items whose isHandCut is exactly true (null counts as not) and whose
        // weightSurcharge orZero value is above zero. orEmpty turns a null item list into an empty
        // one.
        val surchargeItems = state.order.orderItems
            ?.filter { it.isHandCut == true && it.weightSurcharge.orZero() > BigDecimal("0.0") }
            .orEmpty()
        val surchargePrice =
            if (surchargeItems.isNotEmpty()) {
                // Adds up the multiplyPrices result for each item. With results 2.00 and 0.50 and
                // an orderTotal of 50.00, the property yields 52.50.
                surchargeItems.sumOf { it.price.multiplyPrices(it.weightSurcharge.orZero()) }
            } else {
                BigDecimal.valueOf(0)
            }

        // BigDecimal is immutable, so add returns a new value, which is why it is reassigned.
        total = total.add(surchargePrice)
        return total
    }

    /**
     * The hand-cut surcharge from the last setOrderDetails call. highlightTipCard adds it to
     * orderTotal for the footer price.
     */
    private var surchargeTotal: BigDecimal = BigDecimal("0.0")
    /**
     * Rows of label, amount and raw label for the adjustments list. The raw label is the only
     * field matched against "courier_tip".
     */
    private var summaryItems: ArrayList<Triple<String, BigDecimal, String>> = ArrayList()
    /**
     * Rebuilt on every setOrderDetails call. closeSurchargeDialog refreshes whichever instance is
     * current.
     */
    private var summaryAdapter: AdjustmentAdapter? = null

    /**
     * Given to AdjustmentAdapter as a row action. It shows SurchargeFeeDialog and registers
     * closeSurchargeDialog to run on close. That property is declared below, but it is read only
     * when this lambda runs, after the fragment is constructed.
     */
    private val showMinOrderDialog: () -> Unit = {
        val surchargeDialog = SurchargeFeeDialog()
        surchargeDialog.show(parentFragmentManager, "surcharge_fee_dialog")
        surchargeDialog.setOnCloseListener(closeSurchargeDialog)
    }

    /**
     * Reassigns summaryItems to the current adapter and rebinds it, so the list shows any rows
     * changed while the dialog was open.
     */
    private val closeSurchargeDialog: () -> Unit = {
        summaryAdapter?.run {
            items = summaryItems
            notifyDataSetChanged()
        }
    }
    /**
     * Marks one tip card as selected. It first paints all five cards with gray text on a light
     * background, then inverts the chosen card to light text on a dark background, so exactly one
     * card looks selected afterwards.
     */
    internal fun highlightTipCard(constraintNoSelected: CardView, textNoSelected: TextView) {
        val footer = binding.footer
        footer.tipsText0.setTextColor(
            ContextCompat.getColor(
                paymentContext,
                R.color.global_text_gray
            )
        )
        footer.tipsCard0.setCardBackgroundColor(
            ContextCompat.getColor(
                paymentContext,
                R.color.global_white_95
            )
        )

        footer.tipsText1.setTextColor(
            ContextCompat.getColor(
                paymentContext,
                R.color.global_text_gray
            )
        )
        footer.tipsCard1.setCardBackgroundColor(
            ContextCompat.getColor(
                paymentContext,
                R.color.global_white_95
            )
        )

        footer.tipsText2.setTextColor(
            ContextCompat.getColor(
                paymentContext,
                R.color.global_text_gray
            )
        )
        footer.tipsCard2.setCardBackgroundColor(
            ContextCompat.getColor(
                paymentContext,
                R.color.global_white_95
            )
        )

        footer.tipsText4.setTextColor(
            ContextCompat.getColor(
                paymentContext,
                R.color.global_text_gray
            )
        )
        footer.tipsCard4.setCardBackgroundColor(
            ContextCompat.getColor(
                paymentContext,
                R.color.global_white_95
            )
        )

        footer.tipsTextCustom.setTextColor(
            ContextCompat.getColor(
                paymentContext,
                R.color.global_text_gray
            )
        )
        footer.tipsCardCustom.setCardBackgroundColor(
            ContextCompat.getColor(
                paymentContext,
                R.color.global_white_95
            )
        )
        // Resets the custom card's label each time, so it shows an amount only while that card is
        // the selected one.
        footer.tipsTextCustom.text = "CHF _"

        textNoSelected.setTextColor(
            ContextCompat.getColor(
                paymentContext,
                R.color.global_white_95
            )
        )
        constraintNoSelected.setCardBackgroundColor(
            ContextCompat.getColor(
                paymentContext,
                R.color.global_main_dark
            )
        )

        // Compares views by reference. Only the custom card gets the tip amount. intValueExact
        // needs a tip with no nonzero fraction, such as 3 or 3.00, and throws otherwise.
        if (constraintNoSelected == binding.footer.tipsCardCustom)
            binding.footer.tipsTextCustom.text = "CHF ${courierTip?.intValueExact()}"
        // Shows orderTotal plus surchargeTotal, for example 48.00 + 1.50 = 49.50. Both values come
        // from the last setOrderDetails call.
        binding.footer.totalPrice.setPrice(orderTotal.add(surchargeTotal))
    }

    /**
     * Resolved lazily from Koin rather than taken from the fragment's host. Colors and the
     * lifecycle calls below read it through paymentContext.
     */
    private val contextLazy: Context by inject()
    val paymentContext: Context get() = contextLazy
    /**
     * Read by the finish button's click handler. A tap before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var paymentMethod: PaymentMethod

    /**
     * The saved card alias passed with MasterCard, Visa and Amex token requests.
     */
    var alias: String? = null

    /**
     * Each lifecycle hook below passes a label naming its event to JsonUtils.noOpToast before
     * calling the superclass.
     */
    override fun onDestroy() {
        JsonUtils.noOpToast("F on DESTROY", paymentContext)
        super.onDestroy()
    }
    override fun onPause() {
        JsonUtils.noOpToast("F on PAUSE", paymentContext)
        super.onPause()
    }

    override fun onResume() {
        JsonUtils.noOpToast("F on RESUME", paymentContext)
        super.onResume()
    }

    override fun onStop() {
        JsonUtils.noOpToast("F on STOP", paymentContext)
        super.onStop()
    }

    /**
     * Wires the whole screen. It sets up analytics, background loaders, order rendering, voucher
     * and comment inputs, the finish button's payment routing and the custom tip buttons.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        screenTracker().trackScreen("Payment")
        // Without a delivery slot the screen pops itself. popBackStack only enqueues the pop and
        // there is no return here, so the setup below still runs on this view.
        if (state.order.deliverySlot == null) {
            parentFragmentManager.popBackStack()
        }
        // The finish button starts disabled with the inactive background. Nothing in this method
        // enables it.
        binding.paymentFinishOrderButton.run {
            isEnabled = false
            background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.global_round_inactive_background
                )
        }
        // Gives the view model the state before the coroutines below start reading it.
        paymentViewModel.state = state

        paymentViewModel.ahoyManager.trackEvent("before-payment")

        // Each suspending loader runs in its own coroutine, so a long wait in one does not hold up
        // the others.
        fragmentScope.launch {
            observeState()
        }

        fragmentScope.launch {
            getPaymentMethods()
        }

        observeGuthaben()

        fragmentScope.launch {
            listenToPusher()
        }
        // Repeats the two loaders above: methods in a coroutine, credit through observeGuthaben.
        refreshPaymentData = {
            fragmentScope.launch {
                getPaymentMethods()
            }
            observeGuthaben()
        }

        // Renders the state's order at once. This also fills orderTotal, which later amounts
        // depend on.
        setOrderDetails(state.order)

        val voucherCode = state.order.couponCode

        binding.header.run {
            // An order with a coupon code shows the code in an input set to TYPE_NULL, so it
            // cannot be edited. The success icon is hidden, the button is shown and no voucher
            // action is attached. Without a code, the button gets DiscountVoucherAction.
            if (voucherCode != null && voucherCode.isNotEmpty()) {
                voucherInput.setText(voucherCode)
                voucherInput.inputType = InputType.TYPE_NULL
                ViewUtils.setVisibleOrGone(this.voucherSuccessIcon, false)
                ViewUtils.setVisibleOrGone(this.itemDiscountVoucherButton, true)
            } else {
                ViewUtils.setOnClickRunnable(
                    itemDiscountVoucherButton,
                    DiscountVoucherAction(this, this@PaymentFragment)
                )
            }
            // The comment and voucher watchers are attached in both cases.
            commentInput.addTextChangedListener(
                CommentTextWatcher(this, this@PaymentFragment)
            )
            voucherInput.addTextChangedListener(
                VoucherTextWatcher(this, this@PaymentFragment)
            )
        }

        // Starts consuming amountChanges. Because that flow has no replay, a method emitted before
        // this collector subscribes is lost.
        fragmentScope.launch {
            amountChanges.collect(PaymentMethodCollector(this@PaymentFragment))
        }

        // On tap, it first logs "add_payment_info" with the order's items, amount, coupon and
        // method name, then starts the payment that fits the selected method.
        binding.paymentFinishOrderButton.run {
            ViewUtils.setOnClickRunnable(this) {
                val methodInfo: PaymentMethodInfo = paymentMethod.methodInfo
                val orderProducts = ArrayList<Bundle>()
                state.order.orderItems?.let {
                    // Item indexes start at 1. With two items, the bundles get index 1 and index
                    // 2.
                    var counter: Long = 1
                    it.forEach {
                        val product = Bundle().apply {
                            putString("item_name", it.variant?.name)
                            putLong("index", counter++)
                            putLong("quantity", it.quantity.toLong())
                        }
                        orderProducts.add(product)
                    }
                }
                val paymentType = methodInfo.name
                // Uses the order's totalIncludingSurcharges. A null total is sent as 0.0 below.
                val paymentSum = state.order.totalIncludingSurcharges?.toDouble()
                val productsBundle = orderProducts.toTypedArray()
                val coupon = state.voucher
                // A non-empty voucher is kept in the "discount_voucher" preference. An empty one
                // leaves the stored value as it was.
                if (coupon != "") preferences.getString(
                    "discount_voucher",
                    ""
                ).set(coupon)
                val paymentInfo = Bundle().apply {
                    putString("currency", "CHF")
                    putDouble("value", paymentSum ?: 0.0)
                    putString("coupon", coupon)
                    putString("payment_type", paymentType)
                    putParcelableArray("items", productsBundle)
                }
                firebaseTracker().logEvent("add_payment_info", paymentInfo)

                // Ids above 16 go through a mobile token request whose type string depends on the
                // method. An id of 16 or below only acts for INVOICE, which confirms the payment,
                // or id 14, which places the order. Any other id does nothing on tap.
                if (paymentMethod.methodInfo.id > 16) {
                    when (paymentMethod.methodInfo) {
                        PaymentMethodInfo.DT_GOOGLE_PAY ->
                            getDatatransMobileToken("google_pay_payment")
                        // Only the three card brands pass the stored alias.
                        PaymentMethodInfo.DT_MASTER,
                        PaymentMethodInfo.DT_VISA,
                        PaymentMethodInfo.DT_AMEX ->
                            getDatatransMobileToken("cards_payment", alias)
                        PaymentMethodInfo.DT_POSTFINANCE_CARD ->
                            getDatatransMobileToken("post_finance_payment")
                        PaymentMethodInfo.DT_POSTFINANCE__E ->
                            getDatatransMobileToken("post_finance_e_payment")
                        PaymentMethodInfo.DT_PAYPAL ->
                            getDatatransMobileToken("pay_pall_payment")
                        PaymentMethodInfo.DT_MELRIVEL ->
                            getDatatransMobileToken("melrivel_payment")
                        PaymentMethodInfo.DT_MYONE ->
                            getDatatransMobileToken("my_one_payment")
                        else -> {
                            // For any other method above 16, a checked save-card box requests a
                            // card token with useAlias set and no alias string. An unchecked box
                            // requests a plain card token.
                            binding.checkbox.run {
                                if (isChecked) {
                                    getDatatransMobileToken(
                                        "cards_payment",
                                        useAlias = true
                                    )
                                } else {
                                    getDatatransMobileToken("cards_payment")
                                }
                            }
                        }
                    }
                } else {
                    if (paymentMethod.methodInfo == PaymentMethodInfo.INVOICE) {
                        fragmentScope.launch {
                            confirmPayment()
                        }
                    } else {
                        if (paymentMethod.methodInfo.id == 14) {
                            fragmentScope.launch {
                                placeOrder()
                            }
                        }
                    }
                }
            }
        }
        // The tip card's save button runs PaymentTipsClickListener's branch 1, which is
        // saveCustomTip.
        binding.nextButton.setOnClickListener(PaymentTipsClickListener(this@PaymentFragment, 1))
        binding.cancelButton.setOnClickListener { cancelCustomTip() }
        binding.container.setOnClickListener(
            LanguageClickListener(
                this,
                5
            )
        )
    }

    /**
     * Saves the custom tip typed in the tip card (PaymentTipsClickListener's branch 1): empty
     * input is marked, a tip above 30 is capped at 30; the tip goes to "custom_tips_value", which
     * showCustomTipInput's collector applies to the order.
     */
    fun saveCustomTip() {
        // Reads the raw text typed into the custom tip input.
        val strTips = binding.input.text.toString()
        // Empty input only marks the field and saves nothing.
        if (strTips == "") {
            binding.input.applyErrorStyle()
            return
        }
        try {
            // toFloat throws NumberFormatException for text such as "abc". The catch below shows
            // that message instead of crashing.
            var tips = strTips.toFloat()
            // An entry of 45 is stored as 30. Values of 30 or less are kept as typed.
            if (tips > 30) tips = 30f
            binding.input.applyUnderlineStyle()
            // apply updates the in-memory preferences at once and writes to disk in the
            // background. The collector started by showCustomTipInput takes the new value from
            // there.
            preferences().sharedPreferences.edit().putFloat("custom_tips_value", tips).apply()
            // Makes the same call as cancelCustomTip, so a successful save also closes the card.
            ViewUtils.setVisibleOrGone(binding.paymentCustomTipsCard, true)
        } catch (e: Exception) {
            showErrorMessage(this, e.message)
        }
    }

    /** Closes the custom tip card (PaymentClickListener's branch 7). */
    fun cancelCustomTip() {
        ViewUtils.setVisibleOrGone(binding.paymentCustomTipsCard, true)
    }

    /**
     * Opens the custom tip card with the keyboard (ActionItemClickListener's branch 0) and applies
     * each custom tip saved in "custom_tips_value" to the order.
     */
    fun showCustomTipInput(tips: TipsBinding) {
        // Opens the custom tip card, focuses the input and asks for the soft keyboard implicitly.
        ViewUtils.setVisibleOrGone(binding.card, false)
        binding.input.requestFocus()
        // Needs an attached fragment: a null context makes this cast throw.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.input, InputMethodManager.SHOW_IMPLICIT)
        // The preference flow has a default of 0f when nothing has been saved. It is collected in
        // scope, not fragmentScope.
        val customTipsPreference = preferences.getFloat("custom_tips_value", 0f)
        scope.launch { observeTipsValue(tips, customTipsPreference) }
    }

    /** Shows the order as the shop now has it: its totals, adjustments and tip. */
    suspend fun recreateRecycleView() = setOrderDetails(paymentViewModel.getOrderDetails())

    /**
     * Wraps the suspending applyNewCourierTip in fragmentScope, so click listeners can call it
     * directly.
     */
    fun setNewCourierTipValue(
        courierTipView: MaterialCardView,
        courierTipValueTextView: AppCompatTextView,
        courierTipNewValue: Float
    ) {
        fragmentScope.launch {
            applyNewCourierTip(courierTipView, courierTipValueTextView, courierTipNewValue)
        }
    }
    /**
     * Renders one order into the footer and the summary list. It sets orderTotal, surchargeTotal,
     * courierTip and deliveryZone, which later amounts and tip highlighting read. The tip card
     * listeners are re-attached on each call, and each replaces the one before.
     */
    internal fun setOrderDetails(orderDetails: OrderDetails) {
        binding.footer.run {
            // The number given to each listener selects which of its branches runs.
            tipsCard0.setOnClickListener(ProducerClickListener(this@PaymentFragment, this, 0))
            tipsCard1.setOnClickListener(FragmentActionClickListener(0, this@PaymentFragment, binding.footer))
            tipsCard2.setOnClickListener(PassCardClickListener(1, this@PaymentFragment, this))
            tipsCard4.setOnClickListener(TipsOrDeveloperClickListener(0, this@PaymentFragment, this))
            tipsCardCustom.setOnClickListener(ActionItemClickListener(0, this@PaymentFragment, binding.footer))

            // The summary always starts with the products row: itemTotal, or 0 when it is null,
            // with an empty raw label.
            summaryItems = ArrayList(
                arrayOf(
                    Triple(
                        first = getString(
                            R.string.common_orders_products
                        ),
                        second = orderDetails.itemTotal ?: BigDecimal.valueOf(0),
                        third = ""
                    )
                ).toList()
            )
            // Each adjustment that does not equal the 0.00 literal is appended, in list order, as
            // label, amount and raw label.
            orderDetails.adjustments?.let { adjustmentList ->
                summaryItems.addAll(adjustmentList.filter { it.amount != 0.00.toBigDecimal() }.map { Triple(it.label, it.amount, it.rawLabel) })
            }
            val deliveryCarrier = preferences.getString(
                "current delivery zone",
                ""
            ).get()

            deliveryZone = deliveryCarrier

            // The first row whose raw label contains "courier_tip". For example, a raw label
            // "courier_tip_2" matches.
            val tip = summaryItems.find { it.third.contains("courier_tip") }?.second
            courierTip = tip

            // In zone "C", the tip is set to 0 through the view model and the tip row is removed
            // from the list. The footer price is set to total plus surchargeTotal minus the old
            // tip, for example 52.00 + 1.50 − 2.00 = 51.50.
            if (deliveryCarrier == "C") {
                setLoadingInProgress(true)
                paymentViewModel.updateCourierTip(0.0f)
                totalPrice.setPrice(orderDetails.total.add(surchargeTotal).subtract(
                    tip.orZero()
                ))
                val selected = summaryItems.find { it.third.contains("courier_tip") }
                // When there is no tip row, selected is null. The list has no null entries, so
                // nothing is removed.
                summaryItems.remove(selected)
                summaryAdapter?.run {
                    items = summaryItems
                    notifyDataSetChanged()
                }
                setLoadingInProgress(false)
            } else {
                // In any other zone, the tip block is shown and a card is highlighted from the
                // tip's string form. Scale counts: 2.0 picks tipsCard2, a null tip picks
                // tipsCard0, and 2.00 or 3.0 picks the custom card.
                ViewUtils.show(tipsBlock)
                when (courierTip.toString()) {
                    "0.0", "null" ->
                        highlightTipCard(tipsCard0, tipsText0)
                    "1.0" ->
                        highlightTipCard(tipsCard1, tipsText1)
                    "2.0" ->
                        highlightTipCard(tipsCard2, tipsText2)
                    "4.0" ->
                        highlightTipCard(tipsCard4, tipsText4)
                    else ->
                        highlightTipCard(tipsCardCustom, tipsTextCustom)
                }
            }

            addressTitle.text = getString(R.string.common_global_address)
            val billingAddressInfo =
                JsonUtils.parseAddress(
                    paymentViewModel.flowSharedPreferences.getString(
                        "user billing address",
                        ""
                    ).get()
                )

            // With a stored billing street, the billing line is built from the stored address as
            // street and house number, a comma, then city and zip.
            if (billingAddressInfo?.address != "") {
                val noBillingAddressTitle =
                    getString(R.string.common_delivery_time_no_bill_address_title)
                deliveryTimeTitle.text = noBillingAddressTitle
                billingAddressText.text = billingAddressInfo?.let {
                    "${it.address} " +
                        "${it.houseNumber}, " +
                        "${it.city} " +
                        it.zipcode
                }
            } else {
                // Without one, the shipping address is saved as the billing address in JSON, so
                // the next call takes the branch above. The line then uses the shared address
                // format resource.
                orderDetails.shipAddress?.let {
                    paymentViewModel.flowSharedPreferences.getString("user billing address", "")
                        .set(
                            AppUtils.toJson(
                                it
                            )
                        )
                }
                billingAddressText.text = orderDetails.shipAddress?.let {
                    requireContext().getString(
                        R.string.common_global_address_format,
                        it.address,
                        it.houseNumber,
                        it.city,
                        it.zipcode
                    )
                }
            }

            // The edit link is set up so that a tap reads the user's stored addresses at that
            // moment, not when this method runs, and opens the address change in a coroutine.
            paymentDetailBillingAddressEdit.run {
                ViewUtils.setVisibleOrGone(this, false)
                ViewUtils.setOnClickRunnable(this) {
                    val addressFlow = preferences.getString("current app user", "")
                        .get()
                    val addresses =
                        JsonUtils.parseProfile(addressFlow)?.preferenceAddresses
                    fragmentScope.launch {
                        openChangeAddress(addresses)
                    }
                }
            }
            // Uses the same hand-cut filter as totalWithSurcharges.
            val cutByProduct =
                orderDetails.orderItems
                    ?.filter { it.isHandCut == true && it.weightSurcharge.orZero() > BigDecimal("0.0") }
                    .orEmpty()
            // The server's surchargeTotal wins when it is present; otherwise the local
            // multiplyPrices results are added. reduce would throw on an empty list, so the
            // isNotEmpty check must stay in front of it.
            val paymentSurcharge: BigDecimal = if (cutByProduct.isNotEmpty()) {
                val itemsSurcharge = cutByProduct
                    .map {
                        val unitPriceTimesSurcharge =
                            it.price.multiplyPrices(
                                it.weightSurcharge.orZero()
                            )
                        unitPriceTimesSurcharge
                    }
                    .reduce { acc, orderItem ->
                        acc.add(orderItem)
                    }
                orderDetails.surchargeTotal ?: itemsSurcharge
            } else {
                BigDecimal.valueOf(0)
            }
            // This stays a no-op unless there is a positive surcharge, so AdjustmentAdapter always
            // gets a callable action.
            var showCutByHand: () -> Unit = {}

            // A positive surcharge shows a price range around the total. A total of 40.00 with a
            // surcharge of 3.00 shows 37.00 to 43.00 and adds a hand-cut summary row of 3.00.
            if (paymentSurcharge > BigDecimal.valueOf(0)) {
                ViewUtils.show(this.orderPriceTotalPriceRange)
                binding.footer.minPrice.setPrice(orderDetails.total.subtract(paymentSurcharge))
                binding.footer.maxPrice.setPrice(orderDetails.total.add(paymentSurcharge))
                summaryItems.add(Triple(
                    getString(R.string.common_product_handcut),
                    paymentSurcharge,
                    ""
                ))
                // The dialog gets the surcharge as a double under "total_surcharge".
                showCutByHand = {
                    val cutByHandDialog = CutByHandDialog()
                    cutByHandDialog.arguments = bundleOf(
                        "total_surcharge" to paymentSurcharge.toDouble()
                    )
                    cutByHandDialog.show(parentFragmentManager, "CUT_BY_HAND_DIALOG")
                }
            }

            // Kept for highlightTipCard, which recomputes the displayed total when the tip
            // selection changes, and for the card's amount (totalWithSurcharges).
            orderTotal = orderDetails.total
            surchargeTotal = paymentSurcharge

            // A fresh adapter is built each time, so it holds this call's cut-by-hand action.
            summaryAdapter = AdjustmentAdapter(context, showCutByHand, showMinOrderDialog)
            adjustments.adapter = summaryAdapter
            summaryAdapter?.run {
                items = summaryItems
                notifyDataSetChanged()
            }

            // Shows total plus surcharge, for example 40.00 + 3.00 = 43.00.
            totalPrice.setPrice(orderDetails.total.add(paymentSurcharge))
            notifyAboutSurcharge(paymentSurcharge)

            // Text sizes are in sp: the currency label at 10, the integer and fractional parts at
            // 20.
            totalPrice.currencyLabel.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                10f
            )
            totalPrice.integerPart.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                20f
            )
            totalPrice.fractionalPart.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                20f
            )

            addressText.text =
                orderDetails.shipAddress?.let {
                    requireContext().getString(
                        R.string.common_global_address_format,
                        it.address,
                        it.houseNumber,
                        it.city,
                        it.zipcode
                    )
                }

            // Shows the slot's label, or clears the text when there is no slot.
            deliverySlotText.text = orderDetails.deliverySlot?.label
        }
    }

    /**
     * Java callers see this as choosePaymentMethod. It launches the suspending applyPaymentMethod
     * so that non-suspend callers, such as PaymentMethodHandler, can use it.
     */
    @JvmName("choosePaymentMethod")
    fun setPaymentMethod(paymentMethod: PaymentMethod) {
        fragmentScope.launch {
            applyPaymentMethod(paymentMethod)
        }
    }

    /**
     * Converts totalWithSurcharges into whole hundredths and requests the token in a coroutine.
     * toInt drops any remaining fraction: 52.35 gives 5235, and 12.345 gives 1234.
     */
    private fun getDatatransMobileToken(
        paymentMethod: String,
        selectedCardAlias: String? = null,
        useAlias: Boolean = false
    ) {
        val orderId = state.order.id.toString()
        val totalSum = totalWithSurcharges
        val sumWith2DecPlaces = totalSum.multiply(BigDecimal(100))
        val sum = sumWith2DecPlaces.toInt()
        fragmentScope.launch {
            getDatatransMobileToken(
                orderId,
                sum,
                paymentMethod,
                useAlias,
                selectedCardAlias
            )
        }
    }

    /**
     * Shows the generic payment error and records the exception with Crashlytics.
     */
    override fun onTransactionError(exception: TransactionException) {
        showErrorMessage(this, getString(R.string.problems_with_payment))
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    /**
     * Re-reads the order by number and token instead of relying on the callback alone. Only the
     * state "complete" counts as paid; anything else shows the payment error.
     */
    override fun onTransactionSuccess(result: TransactionSuccess) {
        fragmentScope.launch {
            val orderDetails = orderDetailsViewModel.ordersApi.getOrderDetailsAsync(
                state.order.number,
                state.order.token
            ).await()
            if (orderDetails.state?.value == "complete") {
                handleSuccessfulPayment(this@PaymentFragment, orderDetails)
            } else {
                showErrorMessage(this@PaymentFragment, getString(R.string.problems_with_payment))
            }
        }
    }


    // Inflates fragment_payment and binds its views, failing on the first missing one.
    internal object Inflater : Function3<LayoutInflater, ViewGroup?, Boolean, CheckoutBinding> {
        /**
         * Inflates without attaching, then adds the view by hand when attachToParent is set. A
         * null group with attachToParent true throws at the !!.
         */
        override fun invoke(inflater: LayoutInflater, group: ViewGroup?, attachToParent: Boolean): CheckoutBinding {
            val view = inflater.inflate(R.layout.fragment_payment, group, false)
            if (attachToParent) {
                group!!.addView(view)
            }
            // Each lookup below is required. A null from findChildViewById throws at once with the resource
            // name of the missing id, so later ids are never checked.
            val deliveryInstructions = ViewBindings.findChildViewById<View>(view, R.id.delivery_instructions)
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.delivery_instructions)))
            val discountVoucherMessage = ViewBindings.findChildViewById(deliveryInstructions, R.id.discount_voucher_message) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(deliveryInstructions.resources.getResourceName(R.id.discount_voucher_message)))
            val itemDiscountVoucherButton = ViewBindings.findChildViewById(deliveryInstructions, R.id.item_discount_voucher_button) as LoadingButton?
                ?: throw NullPointerException("Missing required view with ID: ".plus(deliveryInstructions.resources.getResourceName(R.id.item_discount_voucher_button)))
            val itemDiscountVoucherInput = ViewBindings.findChildViewById(deliveryInstructions, R.id.item_discount_voucher_input) as EvtarioInputEditText?
                ?: throw NullPointerException("Missing required view with ID: ".plus(deliveryInstructions.resources.getResourceName(R.id.item_discount_voucher_input)))
            val paymentCommentToOrderText = ViewBindings.findChildViewById(deliveryInstructions, R.id.payment_comment_to_order_text) as EvtarioInputEditText?
                ?: throw NullPointerException("Missing required view with ID: ".plus(deliveryInstructions.resources.getResourceName(R.id.payment_comment_to_order_text)))
            val voucherErrorIcon = ViewBindings.findChildViewById(deliveryInstructions, R.id.voucher_error_icon) as AppCompatImageView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(deliveryInstructions.resources.getResourceName(R.id.voucher_error_icon)))
            val voucherSuccessIcon = ViewBindings.findChildViewById(deliveryInstructions, R.id.voucher_success_icon) as AppCompatImageView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(deliveryInstructions.resources.getResourceName(R.id.voucher_success_icon)))
            // Builds the voucher block's binding from the delivery_instructions view. That view
            // must be a LinearLayout or the cast throws.
            val discountVoucher = DiscountVoucherBinding(deliveryInstructions as LinearLayout, discountVoucherMessage, itemDiscountVoucherButton, itemDiscountVoucherInput, paymentCommentToOrderText, voucherErrorIcon, voucherSuccessIcon)
            val paymentBackArrow = ViewBindings.findChildViewById(view, R.id.payment_back_arrow) as FrameLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_back_arrow)))
            val paymentCustomTipsCard = ViewBindings.findChildViewById(view, R.id.payment_custom_tips_card) as CardView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_custom_tips_card)))
            val paymentDetail = ViewBindings.findChildViewById<View>(view, R.id.payment_detail)
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_detail)))
            val orderAdjustmentsRecycler = ViewBindings.findChildViewById(paymentDetail, R.id.order_adjustments_recycler) as RecyclerView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.order_adjustments_recycler)))
            val orderPriceTotal = ViewBindings.findChildViewById(paymentDetail, R.id.order_price_total) as PriceView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.order_price_total)))
            val orderPriceTotalPriceHigh = ViewBindings.findChildViewById(paymentDetail, R.id.order_price_total_price_high) as PriceView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.order_price_total_price_high)))
            val orderPriceTotalPriceLabel = ViewBindings.findChildViewById(paymentDetail, R.id.order_price_total_price_label) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.order_price_total_price_label)))
            val orderPriceTotalPriceLow = ViewBindings.findChildViewById(paymentDetail, R.id.order_price_total_price_low) as PriceView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.order_price_total_price_low)))
            val orderPriceTotalPriceRange = ViewBindings.findChildViewById(paymentDetail, R.id.order_price_total_price_range) as LinearLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.order_price_total_price_range)))
            val paymentDetailAddressText = ViewBindings.findChildViewById(paymentDetail, R.id.payment_detail_address_text) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_address_text)))
            val paymentDetailAddressTitle = ViewBindings.findChildViewById(paymentDetail, R.id.payment_detail_address_title) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_address_title)))
            val paymentDetailBillingAddressContainer = ViewBindings.findChildViewById(paymentDetail, R.id.payment_detail_billing_address_container) as LinearLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_billing_address_container)))
            val paymentDetailBillingAddressEdit = ViewBindings.findChildViewById(paymentDetail, R.id.payment_detail_billing_address_edit) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_billing_address_edit)))
            val paymentDetailBillingAddressText = ViewBindings.findChildViewById(paymentDetail, R.id.payment_detail_billing_address_text) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_billing_address_text)))
            val paymentDetailBillingAddressTitle = ViewBindings.findChildViewById(paymentDetail, R.id.payment_detail_billing_address_title) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_billing_address_title)))
            val paymentDetailDeliveryTimeBlock = ViewBindings.findChildViewById(paymentDetail, R.id.payment_detail_delivery_time_block) as LinearLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_delivery_time_block)))
            val paymentDetailDeliveryTimeText = ViewBindings.findChildViewById(paymentDetail, R.id.payment_detail_delivery_time_text) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_delivery_time_text)))
            val paymentDetailTotalSumBlock = ViewBindings.findChildViewById(paymentDetail, R.id.payment_detail_total_sum_block) as LinearLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_total_sum_block)))
            val paymentDetailTotalSumText = ViewBindings.findChildViewById(paymentDetail, R.id.payment_detail_total_sum_text) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_total_sum_text)))
            val paymentDetailTotalSumTitle = ViewBindings.findChildViewById(paymentDetail, R.id.payment_detail_total_sum_title) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_total_sum_title)))
            val tipsBlock = ViewBindings.findChildViewById(paymentDetail, R.id.tips_block) as LinearLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_block)))
            val tipsCard0 = ViewBindings.findChildViewById(paymentDetail, R.id.tips_card_0) as MaterialCardView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_card_0)))
            val tipsCard1 = ViewBindings.findChildViewById(paymentDetail, R.id.tips_card_1) as MaterialCardView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_card_1)))
            val tipsCard2 = ViewBindings.findChildViewById(paymentDetail, R.id.tips_card_2) as MaterialCardView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_card_2)))
            val tipsCard4 = ViewBindings.findChildViewById(paymentDetail, R.id.tips_card_4) as MaterialCardView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_card_4)))
            val tipsCardCustom = ViewBindings.findChildViewById(paymentDetail, R.id.tips_card_custom) as MaterialCardView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_card_custom)))
            val tipsText0 = ViewBindings.findChildViewById(paymentDetail, R.id.tips_text_0) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_text_0)))
            val tipsText1 = ViewBindings.findChildViewById(paymentDetail, R.id.tips_text_1) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_text_1)))
            val tipsText2 = ViewBindings.findChildViewById(paymentDetail, R.id.tips_text_2) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_text_2)))
            val tipsText4 = ViewBindings.findChildViewById(paymentDetail, R.id.tips_text_4) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_text_4)))
            val tipsTextCustom = ViewBindings.findChildViewById(paymentDetail, R.id.tips_text_custom) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_text_custom)))
            // Builds the summary and tips binding from payment_detail, which must likewise be a
            // LinearLayout.
            val tips = TipsBinding(paymentDetail as LinearLayout, orderAdjustmentsRecycler, orderPriceTotal, orderPriceTotalPriceHigh, orderPriceTotalPriceLow, orderPriceTotalPriceRange, paymentDetailAddressText, paymentDetailAddressTitle, paymentDetailBillingAddressEdit, paymentDetailBillingAddressText, paymentDetailBillingAddressTitle, paymentDetailDeliveryTimeText, tipsBlock, tipsCard0, tipsCard1, tipsCard2, tipsCard4, tipsCardCustom, tipsText0, tipsText1, tipsText2, tipsText4, tipsTextCustom)
            val finishOrderButton = ViewBindings.findChildViewById(view, R.id.payment_finish_order_button) as LoadingButton?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_finish_order_button)))
            val finishOrderContainer = ViewBindings.findChildViewById(view, R.id.payment_finish_order_container) as CardView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_finish_order_container)))
            val guthabenUpdatedAlert = ViewBindings.findChildViewById(view, R.id.payment_guthaben_updated_alert) as SimpleNotificationView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_guthaben_updated_alert)))
            val mainView = ViewBindings.findChildViewById(view, R.id.payment_main_view) as FrameLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_main_view)))
            val paymentMethods = ViewBindings.findChildViewById<View>(view, R.id.payment_methods)
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_methods)))
            val paymentMethodsListRecyclerView = ViewBindings.findChildViewById(paymentMethods, R.id.payment_methods_list_recycler_view) as RecyclerView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentMethods.resources.getResourceName(R.id.payment_methods_list_recycler_view)))
            // The methods list binding wraps payment_methods, which must also be a LinearLayout.
            val paymentMethodsBinding1 = PaymentMethodsBinding(paymentMethods as LinearLayout, paymentMethodsListRecyclerView)
            val paymentNotClickable = ViewBindings.findChildViewById<View>(view, R.id.payment_not_clickable)
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_not_clickable)))
            val saveCardCheckBox = ViewBindings.findChildViewById(view, R.id.payment_save_card_cb) as CheckBox?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_save_card_cb)))
            val saveCardCheckBoxContainer = ViewBindings.findChildViewById(view, R.id.payment_save_card_cb_container) as LinearLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_save_card_cb_container)))
            val paymentTipsCancelButton = ViewBindings.findChildViewById(view, R.id.payment_tips_cancel_button) as LoadingButton?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_tips_cancel_button)))
            val paymentTipsInput = ViewBindings.findChildViewById(view, R.id.payment_tips_input) as EvtarioInputEditText?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_tips_input)))
            val paymentTipsSaveButton = ViewBindings.findChildViewById(view, R.id.payment_tips_save_button) as LoadingButton?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_tips_save_button)))
            // Assembles the screen binding. The root of fragment_payment must be a FrameLayout for
            // this cast.
            return CheckoutBinding(view as FrameLayout, discountVoucher, paymentBackArrow, paymentCustomTipsCard, tips, finishOrderButton, guthabenUpdatedAlert, paymentMethodsBinding1, paymentNotClickable, saveCardCheckBox, saveCardCheckBoxContainer, paymentTipsCancelButton, paymentTipsInput, paymentTipsSaveButton)
        }
    }


    /**
     * A one-argument function that passes each non-null method on to setPaymentMethod and ignores
     * null.
     */
    internal class PaymentMethodHandler(private val fragment: PaymentFragment) : Lambda<Unit>(1), Function1<PaymentMethod?, Unit> {
        override fun invoke(method: PaymentMethod?) {
            if (method != null) {
                fragment.setPaymentMethod(method)
            }
        }
    }

    /**
     * Adapts a plain function to an Observer. Equality and hash follow the wrapped function, so
     * two wrappers of one function compare equal, and a removal call given a new wrapper still
     * finds the registered one.
     */
    class FunctionObserver(val fnToCall: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> = fnToCall

        override fun onChanged(value: Any?) {
            fnToCall.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            // Equal only to an Observer that is also a FunctionAdapter whose delegate equals this
            // function.
            val z = other is Observer<*> && other is FunctionAdapter && fnToCall == (other as FunctionAdapter).functionDelegate
            return z
        }

        /**
         * Hashes the same function that equals compares, so the two stay consistent.
         */
        override fun hashCode(): Int = fnToCall.hashCode()
    }

}
