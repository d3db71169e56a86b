package ch.evtario.mobile.android.fragments

import actions.LanguageClickListener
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
import app.transaction.PaymentClickListener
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

class PaymentFragment :
    BaseFragment<CheckoutBinding>(bindingInflater = CheckoutBinding::inflate),
    TransactionListener {

    /**
     * Before API 33 the deprecated untyped getParcelable is used with key "arg_state". Without
     * arguments the fragment falls back to an empty order and the profile parsed from the stored
     * user. That JSON must parse to a Profile, or the cast throws.
     */
    private val state: PaymentState by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.let { BundleStateReader.getPaymentState(it) }
                ?: PaymentState(
                    OrderDetails(),
                    JsonUtils.parseProfile(flowSharedPreferences.getString("current app user", "").get()) as Profile
                )
        } else {
            arguments?.getParcelable<PaymentState>("arg_state")
                ?: PaymentState(
                    OrderDetails(),
                    JsonUtils.parseProfile(flowSharedPreferences.getString("current app user", "").get()) as Profile
                )
        }
    }

    private val paymentViewModel: PaymentViewModel by viewModel()

    private val orderDetailsViewModel: OrderDetailsViewModel by sharedViewModel()

    var guthaben: UserGuthabenEggPoints = UserGuthabenEggPoints(0, 0.0, 0, ArrayList())

    private var orderTotal: BigDecimal = BigDecimal("0.0")

    var deliveryZone = ""

    private var courierTip: BigDecimal? = null

    private var paymentMethodsAdapter: PaymentMethodsAdapter? = null

    private var refreshPaymentData: (() -> Unit)? = null

    companion object {
        /**
         * The tracked transaction amount includes hand-cut surcharges, while the purchase and
         * order trackers get the plain order total.
         */
        fun handleSuccessfulPayment(paymentFragment: PaymentFragment, orderDetails: OrderDetails) {
            val transaction = Transaction.builder(
                paymentFragment.getTotalWithSurcharges().toFloat(),
                paymentFragment.getString(R.string.common_franc_currency)
            ).id(orderDetails.id.toString()).build()
            paymentFragment.screenTracker.trackTransaction(transaction)
            val totalPrice = orderDetails.total
            val products = paymentFragment.flowSharedPreferences.getString("order taxon ids", "").get()
            val taxons = paymentFragment.flowSharedPreferences.getString("order taxon ids", "").get()
            val quantity = orderDetails.quantity ?: 0
            // A first order means the profile had no completed orders when this screen's state was
            // built.
            val isFirstOrder = paymentFragment.state.profile.completeOrdersCount == 0
            paymentFragment.purchaseTracker.trackPurchase(
                totalPrice = totalPrice.toFloat(),
                shipping = totalPrice.toFloat(),
                tax = emptyList(),
                products = products,
                taxons = taxons,
                quantity = quantity,
                orderNo = orderDetails.id.toString(),
                orderNumber = orderDetails.number,
                isFirstOrder = isFirstOrder
            )
            paymentFragment.configStore.trackOrder(
                quantity = quantity,
                taxons = taxons,
                products = products,
                totalPrice = totalPrice.toFloat(),
                isFirstOrder = isFirstOrder,
            )
            // The stored taxon ids are cleared only after all trackers have read them, so the next
            // order starts empty.
            paymentFragment.flowSharedPreferences.getString("order taxon ids", "").set("")
            paymentFragment.flowSharedPreferences.getString("order taxon ids", "").set("")
            // The success screen is started from a coroutine, so this method returns before
            // navigation happens.
            paymentFragment.fragmentScope.launch {
                paymentFragment.startSuccessfulPaymentActivity(orderDetails)
            }
        }
    }

    val amountChanges = MutableSharedFlow<Any>()

    /**
     * The order is finished with an empty bonus credit method and a zero amount.
     */
    fun finishWithGuthaben() {
        fragmentScope.launch {
            val orderDetails = paymentViewModel.finishOrder(
                GuthabenPaymentMethod(UserGuthabenEggPoints(), BigDecimal(0))
            )
            if (orderDetails.state?.value == "complete") {
                handleSuccessfulPayment(this@PaymentFragment, orderDetails)
            } else {
                showErrorMessage(this@PaymentFragment, getString(R.string.problems_with_payment))
            }
            // The selected payment method is cleared whether or not the order completed.
            state.paymentMethod = null
        }
    }

    private fun observeGuthaben() {
        fragmentScope.launch {
            setLoadingInProgress(true)
            // The loading indicator covers the request. When the response has no data, the
            // previous guthaben stays and the list is not redrawn.
            val response = paymentViewModel.profileRepository.api.getUserBonusPointsAsync().await()
            response.data?.let {
                guthaben = it
                paymentMethodsAdapter?.notifyDataSetChanged()
            }
            setLoadingInProgress(false)
        }
    }

    private val notifyAboutSurcharge: (BigDecimal) -> Unit = {}

    // Order total plus the weight surcharges of hand-cut items
    private fun getTotalWithSurcharges(): BigDecimal {
        var total: BigDecimal = state.order.total
        val surchargeItems = state.order.orderItems
            ?.filter { it.isHandCut == true && it.weightSurcharge.orZero() > BigDecimal("0.0") }
            .orEmpty()
        val surchargePrice =
            if (surchargeItems.isNotEmpty()) {
                surchargeItems.sumOf { it.price.multiplyPrices(it.weightSurcharge.orZero()) }
            } else {
                BigDecimal.valueOf(0)
            }

        total = total.add(surchargePrice)
        return total
    }

    private var surchargeTotal: BigDecimal = BigDecimal("0.0")
    private var summaryItems: ArrayList<Triple<String, BigDecimal?, String>> = ArrayList()
    private var summaryAdapter: AdjustmentAdapter? = null

    private val showMinOrderDialog: () -> Unit = {
        val surchargeDialog = SurchargeFeeDialog()
        surchargeDialog.show(parentFragmentManager, "surcharge_fee_dialog")
        surchargeDialog.setOnCloseListener(closeSurchargeDialog)
    }

    private val closeSurchargeDialog: () -> Unit = {
        summaryAdapter?.run {
            this.setItems(summaryItems)
            notifyDataSetChanged()
        }
    }
    /**
     * Every tip card is first reset to the unselected colours, and only then is the given card
     * highlighted. This keeps exactly one card marked.
     */
    private fun highlightTipCard(constraintNoSelected: CardView, textNoSelected: TextView) {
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
        // The placeholder is overwritten below only when the custom card is the one selected.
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

        if (constraintNoSelected == binding.footer.tipsCardCustom)
            // intValueExact throws ArithmeticException when the tip has a fractional part, e.g.
            // 2.50. It runs only when the custom card is the one highlighted.
            binding.footer.tipsTextCustom.text = "CHF ${courierTip?.intValueExact()}"
        // On the first call from setOrderDetails, orderTotal and surchargeTotal still hold their
        // earlier values. The total is written again at the end of setOrderDetails.
        binding.footer.totalPrice.price = orderTotal.add(surchargeTotal)
    }

    private val contextLazy: Context by inject()
    private val paymentContext: Context get() = contextLazy
    private lateinit var paymentMethod: PaymentMethod

    private var alias: String? = null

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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        screenTracker.trackScreen("Payment")
        // popBackStack is asynchronous, so the rest of this setup still runs on the current view.
        if (state.order.deliverySlot == null) {
            parentFragmentManager.popBackStack()
        }
        binding.paymentFinishOrderButton.run {
            isEnabled = false
            background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.global_round_inactive_background
                )
        }
        // initObservers reads paymentViewModel.state, so it has to be assigned before that
        // coroutine starts.
        paymentViewModel.state = state

        paymentViewModel.ahoyManager.trackEvent("before-payment")

        fragmentScope.launch {
            paymentViewModel.state?.let { initObservers(it) }
        }

        fragmentScope.launch {
            loadPaymentMethods()
        }

        observeGuthaben()

        fragmentScope.launch {
            LoginSignupUtils.listenToPusher(
                paymentContext,
                paymentViewModel.pusherService,
                paymentViewModel.flowSharedPreferences,
                binding.root
            )
        }
        // Reloads both payment methods and bonus points; it is kept so other code can trigger a
        // refresh without repeating this setup.
        refreshPaymentData = {
            fragmentScope.launch {
                loadPaymentMethods()
            }
            observeGuthaben()
        }

        setOrderDetails(state.order)

        val voucherCode = state.order.couponCode

        binding.header.run {
            // An already applied voucher is shown read-only: TYPE_NULL blocks typing and no
            // voucher action is attached.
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
            commentInput.addTextChangedListener(
                CommentTextWatcher(this, this@PaymentFragment)
            )
            voucherInput.addTextChangedListener(
                VoucherTextWatcher(this, this@PaymentFragment)
            )
        }

        fragmentScope.launch {
            // Amount changes are consumed for as long as fragmentScope lives.
            amountChanges.collect(PaymentMethodCollector(this@PaymentFragment))
        }

        binding.paymentFinishOrderButton.run {
            ViewUtils.setOnClickRunnable(this) {
                val methodInfo: PaymentMethodInfo = paymentMethod.methodInfo
                val orderProducts = ArrayList<Bundle>()
                state.order.orderItems?.let {
                    // Analytics item indexes start at 1.
                    var counter: Long = 1
                    it.forEach {
                        val product = Bundle().apply {
                            putString("item_name", it.variant?.name)
                            putLong("index", counter++)
                            putLong("quantity", it.quantity)
                        }
                        orderProducts.add(product)
                    }
                }
                val paymentType = methodInfo.name
                val paymentSum = state.order.totalIncludingSurcharges?.toDouble()
                val productsBundle = orderProducts.toTypedArray()
                val coupon = state.voucher
                // Only a non-empty voucher overwrites the stored discount voucher.
                if (coupon != "") flowSharedPreferences.d(
                    "discount_voucher",
                    ""
                ).set(coupon)
                val paymentInfo = Bundle().apply {
                    putString("currency", "CHF")
                    // A missing total including surcharges is logged as 0.0.
                    putDouble("value", paymentSum ?: 0.0)
                    putString("coupon", coupon)
                    putString("payment_type", paymentType)
                    putParcelableArray("items", productsBundle)
                }
                firebaseTracker.analytics.logEvent(paymentInfo, "add_payment_info")

                // Method ids above 16 all go through a Datatrans mobile token. Up to 16, only
                // INVOICE and id 14 start a request, and any other id leaves the click without
                // effect.
                if (paymentMethod.methodInfo.id > 16) {
                    when (paymentMethod.methodInfo) {
                        PaymentMethodInfo.DT_GOOGLE_PAY ->
                            getDatatransMobileToken("google_pay_payment")
                        // Only these card brands pass the alias field, which may still be null
                        // here.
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
                            // For the remaining card methods the checkbox decides whether the
                            // token request asks to use a stored alias.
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
                            requestInvoice()
                        }
                    } else {
                        if (paymentMethod.methodInfo.id == 14) {
                            fragmentScope.launch {
                                requestOtherPayment()
                            }
                        }
                    }
                }
            }
        }
        binding.nextButton.setOnClickListener(
            PaymentTipsClickListener(
                this,
                1
            )
        )
        binding.cancelButton.setOnClickListener(
            PaymentClickListener(
                this,
                7
            )
        )
        binding.container.setOnClickListener(
            LanguageClickListener(
                this,
                5
            )
        )
    }

    fun setNewCourierTipValue(
        courierTipView: MaterialCardView,
        courierTipValueTextView: AppCompatTextView,
        courierTipNewValue: Float
    ) {
        fragmentScope.launch {
            updateCourierTipView(this@PaymentFragment, courierTipView, courierTipValueTextView, courierTipNewValue)
        }
    }
    private fun setOrderDetails(orderDetails: OrderDetails) {
        binding.footer.run {
            tipsCard0.setOnClickListener(
                ProducerClickListener(this@PaymentFragment, binding.footer, 0)
            )

            tipsCard1.setOnClickListener(
                FragmentActionClickListener(0, this@PaymentFragment, binding.footer)
            )

            tipsCard2.setOnClickListener(
                PassCardClickListener(1, this@PaymentFragment, binding.footer)
            )

            tipsCard4.setOnClickListener(
                TipsOrDeveloperClickListener(0, this@PaymentFragment, binding.footer)
            )

            tipsCardCustom.setOnClickListener(
                ActionItemClickListener(0, this@PaymentFragment, binding.footer)
            )

            // The summary always starts with the products total, using 0 when itemTotal is null.
            // Zero adjustments are left out.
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
            orderDetails.adjustments?.let { adjustmentList ->
                summaryItems.addAll(adjustmentList.filter { it.amount != 0.00.toBigDecimal() }.map { Triple(it.label, it.amount, it.rawLabel) })
            }
            val deliveryCarrier = flowSharedPreferences.d(
                "current delivery zone",
                ""
            ).get()

            deliveryZone = deliveryCarrier

            // The courier tip row is recognised by its raw label, not by position.
            val tip = summaryItems.find { it.third.contains("courier_tip") }?.second
            courierTip = tip

            // Zone "C" gets no tip: the tip is reset to 0 and subtracted from the displayed total.
            // Its summary row is also removed before the adapter is built further down, so the
            // list never shows it.
            if (deliveryCarrier == "C") {
                setLoadingInProgress(true)
                paymentViewModel.setNewCourierTip(0.0f)
                totalPrice.price = orderDetails.total.add(surchargeTotal).subtract(
                    tip.orZero()
                )
                val selected = summaryItems.find { it.third.contains("courier_tip") }
                summaryItems.remove(selected)
                summaryAdapter?.run {
                    this.setItems(summaryItems)
                    notifyDataSetChanged()
                }
                setLoadingInProgress(false)
            } else {
                ViewUtils.show(tipsBlock)
                // BigDecimal.toString keeps the scale, so only "1.0", "2.0" and "4.0" pick the
                // fixed cards. A tip of 1.00 or 2.50 highlights the custom card instead, and a
                // missing tip picks the zero card.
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
                    paymentViewModel.flowSharedPreferences.d(
                        "user billing address",
                        ""
                    ).get()
                )

            // When the stored billing address is missing or empty, the ship address is shown
            // instead.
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
                // The ship address is saved as the billing address, so later reads of that key
                // find one.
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

            paymentDetailBillingAddressEdit.run {
                ViewUtils.setVisibleOrGone(this, false)
                ViewUtils.setOnClickRunnable(this) {
                    val addressFlow = flowSharedPreferences.getString("current app user", "")
                        .get()
                    val addresses =
                        JsonUtils.parseProfile(addressFlow)?.preferenceAddresses
                    fragmentScope.launch {
                        loadAddressesForOrder(this@PaymentFragment, addresses)
                    }
                }
            }
            val cutByProduct =
                orderDetails.orderItems
                    ?.filter { it.isHandCut == true && it.weightSurcharge.orZero() > BigDecimal("0.0") }
                    .orEmpty()
            // The server's surchargeTotal wins over the local sum, but it is only used when at
            // least one hand-cut item has a positive surcharge. Otherwise the surcharge is 0.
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
            var showCutByHand: () -> Unit = {}

            if (paymentSurcharge > BigDecimal.valueOf(0)) {
                ViewUtils.show(this.orderPriceTotalPriceRange)
                // The shown range spans the surcharge both ways, e.g. total 60.00 and surcharge
                // 3.00 give 57.00 to 63.00.
                binding.footer.minPrice.price = orderDetails.total.subtract(paymentSurcharge)
                binding.footer.maxPrice.price = orderDetails.total.add(paymentSurcharge)
                summaryItems.add(Triple(
                    getString(R.string.common_product_handcut),
                    paymentSurcharge,
                    ""
                ))
                showCutByHand = {
                    val cutByHandDialog = CutByHandDialog()
                    cutByHandDialog.arguments = bundleOf(
                        "total_surcharge" to paymentSurcharge.toDouble()
                    )
                    cutByHandDialog.show(parentFragmentManager, "CUT_BY_HAND_DIALOG")
                }
            }

            // Kept for highlightTipCard, which recomputes the displayed total when the tip
            // selection changes.
            orderTotal = orderDetails.total
            surchargeTotal = paymentSurcharge

            // The cut-by-hand action stays a no-op unless there is a positive surcharge.
            summaryAdapter = AdjustmentAdapter(context, showCutByHand, showMinOrderDialog)
            adjustments.adapter = summaryAdapter
            summaryAdapter?.run {
                this.setItems(summaryItems)
                notifyDataSetChanged()
            }

            // The displayed total includes the hand-cut surcharge. It must run after the tip
            // branch above, whose values it replaces.
            totalPrice.price = orderDetails.total.add(paymentSurcharge)
            notifyAboutSurcharge(paymentSurcharge)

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

            deliverySlotText.text = orderDetails.deliverySlot?.label
        }
    }

    fun setPaymentMethod(paymentMethod: PaymentMethod) {
        fragmentScope.launch {
            applyPaymentMethod(paymentMethod, this@PaymentFragment)
        }
    }

    private fun getDatatransMobileToken(
        paymentMethod: String,
        selectedCardAlias: String? = null,
        useAlias: Boolean = false
    ) {
        val orderId = state.order.id.toString()
        val totalSum = getTotalWithSurcharges()
        // Datatrans takes the amount in minor units, so francs are scaled by 100, e.g. 45.50
        // becomes 4550. toInt drops any digits beyond that, so 12.345 gives 1234.
        val sumWith2DecPlaces = totalSum.multiply(BigDecimal(100))
        val sum = sumWith2DecPlaces.toInt()
        fragmentScope.launch {
            requestDatatransToken(
                this@PaymentFragment,
                orderId,
                sum,
                paymentMethod,
                useAlias,
                selectedCardAlias
            )
        }
    }

    override fun onTransactionError(exception: TransactionException) {
        showErrorMessage(this, getString(R.string.problems_with_payment))
        wc.f_2.a().b(exception)
    }

    /**
     * The SDK result alone does not count as paid. The order is reloaded, and only a server state
     * of "complete" leads to the success path.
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
}
