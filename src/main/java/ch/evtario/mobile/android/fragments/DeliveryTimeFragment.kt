/*
 * Drives the checkout's delivery-slot screen: it loads the checkout and its slots, lets the user
 * pick a slot and then moves on to payment or to adding a billing address. Loading happens in
 * action classes launched on checkoutScope(), while the view model's orderDetails, cartFlow and
 * several preference flows push updates into the view. Placeholder dates fill the list while data
 * is missing. openAlertWindow checks the cart against the chosen slot's restrictions and either
 * shows the product alert or falls through to openConfirmWindow. That method stores the choice in
 * preferences and wires the confirm button.
 */
package ch.evtario.mobile.android.fragments

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.DividerItemDecoration
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.api.BaseAddress
import ch.evtario.mobile.android.api.DeliverySlot
import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.logic.api.DateTime
import ch.evtario.mobile.android.ui.delivery_time.DateItem
import ch.evtario.mobile.android.ui.delivery_time.DeliverySlotsProductAdapter
import ch.evtario.mobile.android.ui.delivery_time.DeliveryTimeAdapter
import ch.evtario.mobile.android.ui.delivery_time.DeliveryTimeState
import ch.evtario.mobile.android.ui.delivery_time.DeliveryTimeViewModel
import ch.evtario.mobile.android.UiHelper.DisplayUtils
import app.binding.FragmentDeliveryTimeBinding
import ahoy.JsonUtils.parseAddress
import ahoy.JsonUtils.parseProfile
import ahoy.onClickRunnable
import ahoy.setGone
import ahoy.toJson
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import app.network.ApiAccess
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import retrofit2.HttpException
import java.util.Date

class DeliveryTimeFragment : BaseFragment<FragmentDeliveryTimeBinding>(FragmentDeliveryTimeBinding::inflate) {

    internal val viewModel: DeliveryTimeViewModel by viewModel()

    /**
     * Application context used for strings, colours and dp conversion, so it still works after the
     * fragment detaches.
     */
    private val appContext: Context by inject()

    private val errorParser: ApiAccess by inject()

    var currentProfile : Profile? = null

    /**
     * Reads the DeliveryTimeState passed under "arg_state", using the typed getParcelable on API
     * 33 and newer and the deprecated call before that. A default state is used when no arguments
     * or no entry exist.
     */
    private val stateLazy: DeliveryTimeState by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("arg_state", DeliveryTimeState::class.java) ?: DeliveryTimeState()
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<DeliveryTimeState>("arg_state") ?: DeliveryTimeState()
        }
    }

    internal val timeAdapter = DeliveryTimeAdapter(this)

    /**
     * Turns checkout failures into a toast. An HTTP 422 shows the server's friendly errors joined
     * with commas; any other failure shows the generic payment-problem text. The toast is skipped
     * when the fragment is no longer attached.
     */
    private val checkoutExceptionHandler = CoroutineExceptionHandler { _, exception ->
        val message = if (exception is HttpException && exception.code() == 422) {
            exception.response()?.let { errorParser.parseServerError(it) }?.friendlyErrors?.joinToString()
        } else {
            appContext.getString(R.string.problems_with_payment)
        }
        if (isAdded && context != null) {
            val context = requireContext()
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    internal var checkoutStarted = false

    /**
     * Builds a new scope on each call whose SupervisorJob is a child of the fragment scope's Job,
     * so cancelling that scope cancels checkout work, while a failure in one launch neither
     * cancels its siblings nor escapes checkoutExceptionHandler.
     */
    private fun checkoutScope(): CoroutineScope =
        CoroutineScope(Dispatchers.Main + SupervisorJob(scope.coroutineContext[Job]) + checkoutExceptionHandler)

    // Fills the list with dummy dates while the real delivery slots are loading
    internal fun showPlaceholderDates() {
        // One shared fake slot stamped with the current time; the list shows 4 "Today" rows with 3
        // copies of it each.
        val slot = DeliverySlot(-2L, DateTime(Date()), DateTime(Date()), null, null, null, null, null, null)
        val dateItem = DateItem(null, "Today", listOf(slot, slot, slot))
        val dateItems = listOf(dateItem, dateItem, dateItem, dateItem)
        timeAdapter.dateItems = dateItems.toMutableList()
        // The whole list is replaced, so the adapter is told that every row changed.
        timeAdapter.notifyDataSetChanged()
    }

    private val requestCode = 1004

    internal fun startCheckoutAndSetDeliverySlots() {
        // A stored current address is preferred over the ship address from the fragment's state.
        val address: BaseAddress? = parseAddress(viewModel.preferences.getString("current user address", "").get())
            ?: stateLazy.shipAddress
            ?: try {
                parseAddress(viewModel.preferences.getString("current user address", "").get())
            } catch (e: Exception) {
                null
            }
        // With an address, the checkout starts; without one, only the no-address block is shown.
        if (address != null) {
            // The checkout's address is the current one that the billing address's screen starts the
            // order with (ChangeAddressViewModel.loadCurrentAddress).
            viewModel.preferences.getString("current user address", "").run { if (get().isEmpty()) set(address.toJson()) }
            // Runs under checkoutExceptionHandler, so HTTP errors from the action become toasts
            // instead of crashes.
            checkoutScope().launch {
                StartCheckoutAndSetDeliverySlotsAction(this@DeliveryTimeFragment, address).run()
            }
        } else {
            bindingHolder!!.datePickerNoAddressBlock.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the order's ship address, or else the stored current address when the order has none.
     * The edit link does nothing when neither exists.
     */
    internal fun setAddressBlock(details: OrderDetails) {
        val address: Address? = if (details.shipAddress != null) {
            details.shipAddress
        } else {
            parseAddress(viewModel.preferences.getString("current user address", "").get())
        }
        bindingHolder!!.deliverySlotAddressTitle.text = getString(R.string.common_delivery_time_address_title)
        bindingHolder!!.deliverySlotAddressText.text = address?.let {
            appContext.getString(R.string.common_global_address_format, it.address, it.houseNumber, it.city, it.zipcode)
        }
        bindingHolder!!.deliveryAddressBlock.setGone(false)
        bindingHolder!!.deliverySlotAddressEdit.onClickRunnable { address?.let { SetAddressBlockAction(this, it)() } }
    }

    /**
     * Clears the bottom padding that openConfirmWindow reserves, along with hiding the alert.
     */
    fun hideProductAlertView() {
        bindingHolder!!.datePickerRecyclerView.updatePadding(0, 0, 0, 0)
        bindingHolder!!.datePickerProductAlertView.setGone(true)
    }

    fun hideConfirmView() {
        bindingHolder!!.datePickerRecyclerView.updatePadding(0, 0, 0, 0)
        bindingHolder!!.datePickerConfirmView.setGone(true)
    }

    private val productAdapter = DeliverySlotsProductAdapter()

    /**
     * Cart collector for the slot last passed to openAlertWindow; it is cancelled before a new one
     * starts, so older slots stop reacting to cart changes.
     */
    private var cartJob: Job? = null

    fun openAlertWindow(dayName: String, deliverySlot: DeliverySlot, position: Int) {
        hideConfirmView()

        bindingHolder!!.datePickerProductRecycler.adapter = productAdapter

        // underline and color the phone number in the warning
        val string: SpannableString = SpannableString(getString(R.string.common_delivery_time_not_available_warning_with_number))
        // Underline and colour run from the first occurrence of this text to one character before
        // the string's end.
        val spanStart: Int = string.indexOf("043")
        string.setSpan(UnderlineSpan(), spanStart, string.length -1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.global_text_green)), spanStart, string.length -1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        bindingHolder!!.datePicketProductAlertText.text = string

        // Trimmed slot label cut at its first comma, e.g. "Monday 3 June, 10:00-12:00" becomes
        // "Monday 3 June"; a null label leaves no text.
        bindingHolder!!.datePicketProductAlertDate.text = deliverySlot.label?.trim()?.run {
            if (contains(",")) substringBefore(",")
            else this
        }

        bindingHolder!!.datePickerCloseAlertButton.setOnClickListener { hideProductAlertView() }
        bindingHolder!!.datePickerToCartButton.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // The dial action is wired only on devices with telephony.
        if (requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            bindingHolder!!.datePicketProductAlertText.setOnClickListener {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+41000000000")))
            }
        }
        cartJob?.cancel()
        cartJob = scope.launch {
            // Re-evaluated on every cart emission. A null cart or one without restricted products
            // goes straight to the confirm window; otherwise the alert lists the restricted
            // products.
            viewModel.cartFlow.collect { cart ->
                // A product is restricted when the slot lists its id or its sourcing supplier's id.
                val restrictedItems = cart?.cartProducts?.values?.filter {
                    deliverySlot.restrictedProductsIds?.contains(it.id.toInt()) == true ||
                        deliverySlot.restrictedSupplierIds?.contains(it.sourcingSupplierId.toInt()) == true
                }.orEmpty()
                productAdapter.setResults(restrictedItems)
                if (restrictedItems.isEmpty()) {
                    openConfirmWindow(dayName, deliverySlot, position)
                } else {
                    bindingHolder!!.datePickerProductAlertView.setGone(false)
                }
            }
        }
    }

    /**
     * Records the chosen day name, slot (as JSON) and list position in preferences before building
     * the confirmation.
     */
    fun openConfirmWindow(dayName: String, deliverySlot: DeliverySlot, position: Int) {
        hideProductAlertView()
        viewModel.preferences.getString("selected slot: day name", "").set(dayName)
        viewModel.preferences.getString("selected slot: delivery slot", "").set(deliverySlot.toJson())
        viewModel.preferences.getInt("selected slot: position", 0).set(position)

        // highlight the day and the time in the confirm text
        val string: SpannableString = if ("-" in deliverySlot.labelWithoutDate.toString()){
            SpannableString(
                getString(
                    R.string.common_delivery_time_confirm_text,
                    dayName.trim(),
                    deliverySlot.labelWithoutDate
                )
            )}
        else { SpannableString(
            getString(
                R.string.common_delivery_time_confirm_text_short,
                dayName.trim(),
                deliverySlot.labelWithoutDate
            )
        )}

        val dayStartIndices: Int = string.indexOf(dayName.trim()) //day name start index
        val dayEndIndices: Int = dayStartIndices + dayName.length //day name end index
        // Time starts after the first space that follows the last "-". For "… 10:00 - 12:00", that
        // is the "1" of "12:00".
        val hourStartIndices: Int = string.indexOf(' ', string.lastIndexOf("-")) + 1 //time start index
        // End is the start plus the slot text's length, or the string's length when that text is
        // null. It is capped at the string's length so setSpan stays in range.
        val hourEndIndices: Int = (deliverySlot.labelWithoutDate?.let { hourStartIndices + it.length } ?: string.length).coerceAtMost(string.length) // time end index


        // Highlighting only happens when the text has a dash; otherwise the text is shown plain.
        if(string.contains('-')) {
            string.setSpan(UnderlineSpan(), dayStartIndices, dayEndIndices, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            string.setSpan(UnderlineSpan(), hourStartIndices, hourEndIndices, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            string.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.global_text_green)),dayStartIndices, dayEndIndices, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            string.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.global_text_green)),hourStartIndices, hourEndIndices, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            string.setSpan(StyleSpan(Typeface.BOLD), dayStartIndices, dayEndIndices, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            string.setSpan(StyleSpan(Typeface.BOLD), hourStartIndices, hourEndIndices, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        bindingHolder!!.datePicketDate.text = deliverySlot.label?.trim()?.run {
            if (contains(",")) substringBefore(",")
            else this
        }

        bindingHolder!!.datePicketConfirmText.text = string

        bindingHolder!!.datePickerConfirmButton.onClickRunnable {
            // A non-empty stored billing address leads to payment; otherwise the screen switches
            // to asking for one.
            if (viewModel.preferences.getString("user billing address", "").get().isNotEmpty()) {
                goToPayment(deliverySlot)
            } else {
                stateLazy.billAddressJustAdded
                showAddBillingAddressView()
            }
        }

        // Bottom padding of the confirm view's height plus 10dp keeps the last rows scrollable
        // above it; the chosen row is then scrolled into view.
        bindingHolder!!.datePickerRecyclerView.updatePadding(0, 0,0, bindingHolder!!.datePickerConfirmView.measuredHeight + DisplayUtils.dpToPx(appContext, 10f).toInt())
        bindingHolder!!.datePickerRecyclerView.scrollToPosition(position)
        bindingHolder!!.datePickerConfirmView.visibility = View.VISIBLE
    }

    private fun goToPayment(deliverySlot: DeliverySlot) {
        // Uses checkoutScope so payment errors surface through checkoutExceptionHandler.
        checkoutScope().launch {
            GoToPaymentAction(this@DeliveryTimeFragment, deliverySlot)()
        }
    }

    /**
     * Reuses the no-address block with billing-address texts, and points its button at the billing
     * action instead of the delivery-address one.
     */
    private fun showAddBillingAddressView() {
        hideConfirmView()
        bindingHolder!!.deliveryTimeNoAddressHeader.text = getString(R.string.common_delivery_time_no_bill_address_error)
        bindingHolder!!.datePickerAddDeliveryAddress.text = getString(R.string.common_delivery_time_no_bill_address_add)
        bindingHolder!!.datePickerNoAddressBlock.visibility = View.VISIBLE
        bindingHolder!!.datePickerAddDeliveryAddress.onClickRunnable { ShowAddBillingAddressAction(this)() }
    }

    /** Asks for the billing address on the address screen, with the profile's addresses. */
    suspend fun requestBilAddressInput(profile: Profile) = RequestBillAddressInputJob(this, profile).run()

    /**
     * A null order means it is still loading, so placeholders are shown; otherwise the address
     * block is filled.
     */
    private fun observeState() {
        scope.launch {
            viewModel.orderDetails.collect { details ->
                if (details == null) showPlaceholderDates() else setAddressBlock(details)
            }
        }
    }

    /**
     * Reads the stored profile, records the checkout start event, attaches the slot adapter and
     * starts the screen's long-running collectors.
     */
    fun setDeliveryTimeFragmentData() {
        currentProfile = parseProfile(preferences.getString("current app user", "").get())
        viewModel.ahoyManager.trackEvent("checkout-start")
        bindingHolder!!.datePickerRecyclerView.run {
            adapter = timeAdapter
            addItemDecoration(DividerItemDecoration(appContext, DividerItemDecoration.VERTICAL))
        }

        observeState()
        // Address requests from the view model are forwarded unchanged as navigation events of the
        // main view model.
        scope.launch { viewModel.addressRequests.collect { mainViewModel().navigationEvents.emit(it) } }

        scope.launch {
            // Placeholders appear each time the updating flag turns true; distinctUntilChanged
            // keeps repeated true values from resetting the list again.
            preferences.getBoolean("address is updating", false).asFlow()
                .distinctUntilChanged()
                .collect { isUpdating -> if (isUpdating) showPlaceholderDates() }
        }

        // Retry restarts the checkout and hides the error view; the other two actions are passed
        // through as given.
        bindingHolder!!.datePickerErrorLoading.setActions(
            {
                startCheckoutAndSetDeliverySlots()
                bindingHolder!!.datePickerErrorLoading.setGone(true)
            },
            marketAction,
            profileAction,
        )

        bindingHolder!!.datePickerAddDeliveryAddress.onClickRunnable { viewModel.onAddDeliveryAddressClicked() }

        bindingHolder!!.deliveryTimeBackArrow.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        screenTracker().trackScreen("DeliveryTime")
        // Runs before the collectors below, so the list's adapter and placeholders exist when
        // loading or address changes arrive.
        setDeliveryTimeFragmentData()
        // The cart's sync shows placeholder dates; once it is done (at once when none runs) the checkout starts.
        scope.launch { viewModel.cartRepository.cartLoading.collect(DeliveryTimeLoadingCollector(this@DeliveryTimeFragment)) }

        scope.launch {
            // Restarts the checkout each time the address-changed flag becomes true, including
            // when it is already true at first collection.
            preferences.getBoolean("address was changed", false).asFlow()
                .distinctUntilChanged()
                .filter { it }
                .collect { startCheckoutAndSetDeliverySlots() }
        }

    }

    private companion object {
        const val DEFAULT_INDEX = 0
    }
}
