/*
 * Shows the details of one order: it reads the order number and token from the fragment arguments,
 * asks the view model to load that order, and fills an item list, a header and a footer from each
 * details object the view model's flow emits. A separate observer of the view model's loading
 * events switches between the list, placeholder and error views, and shows the error on failure.
 * The header button either sends a tracking event through the shared base view model or repeats
 * the order. A repeated order reports back through callbacks that show progress or emit a
 * navigation event to reload and open the cart.
 */
package ch.evtario.mobile.android.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import ahoy.DateUtils
import ahoy.ViewUtils
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.OrderItem
import ch.evtario.mobile.android.databinding.FragmentOrderDetailsBinding
import ch.evtario.mobile.android.ui.order_details.OrderDetailsViewModel
import ch.evtario.mobile.android.ui.order_details.OrderItemsAdapter
import ch.evtario.mobile.android.ui.tracking.TrackState
import ch.evtario.mobile.android.state.LoadingState
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrderDetailsFragment : BaseFragment<FragmentOrderDetailsBinding>(FragmentOrderDetailsBinding::inflate) {
    private val viewModel by viewModel<OrderDetailsViewModel>()
    private val appContext: Context by inject()
    /**
     * A missing argument becomes an empty string rather than null, so loadOrderDetails always
     * receives non-null values; the token below follows the same rule.
     */
    private val orderNumber: String by lazy { arguments?.getString("arg_number") ?: "" }
    private val orderToken: String by lazy { arguments?.getString("arg_token") ?: "" }

    /**
     * Passed to repeatOrder as its success path; emitting on the base view model's navigation
     * events leaves it to whoever collects them to reload and show the cart.
     */
    private val goToCart: () -> Unit = {
        scope.launch {
            baseViewModel.navigationEvents.emit("reload_and_open_cart")
        }
    }

    private val showProgressIcon: () -> Unit = {
        showProgress(true)
    }

    /**
     * Replaces the main content with the product's details and adds the transaction to the back
     * stack, so pressing back returns to this order.
     */
    private val openProductDetails: (OrderItem) -> Unit =
        { product ->
            scope.launch {
                parentFragmentManager.beginTransaction()
                    .replace(
                        R.id.main_content,
                        ProductDetailsFragment.newInstance(product.productId, ""),
                        null
                    )
                    .addToBackStack("")
                    .commit()
            }
        }

    companion object {
        const val DEFAULT_POSITION = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binder = binding as FragmentOrderDetailsBinding
        val divider =
            DividerItemDecoration(binder.orderDetailsList.context, DividerItemDecoration.VERTICAL)
        // If the divider drawable cannot be loaded, the decoration keeps its default drawable.
        ContextCompat.getDrawable(binder.orderDetailsList.context, R.drawable.global_item_divider_background)
            ?.let { divider.setDrawable(it) }
        binder.orderDetailsList.addItemDecoration(divider)
        // With no item animator, swapping in a new adapter on each emission redraws the list
        // without change animations.
        binder.orderDetailsList.itemAnimator = null

        scope.launch {
            viewModel.events.observe(viewLifecycleOwner) { state ->
                when (state) {
                    is LoadingState.Loading -> {
                        ViewUtils.setVisibleOrGone(binder.orderDetailsError, true)
                        ViewUtils.setVisibleOrGone(binder.orderDetailsLinear, true)
                        ViewUtils.setVisibleOrGone(binder.orderDetailsPlaceholder, false)
                    }
                    is LoadingState.DoneState -> {
                        ViewUtils.setVisibleOrGone(binder.orderDetailsError, true)
                        ViewUtils.setVisibleOrGone(binder.orderDetailsLinear, false)
                        ViewUtils.setVisibleOrGone(binder.orderDetailsPlaceholder, true)
                    }
                    is LoadingState.Failure -> binder.orderDetailsError.showError(state.exception)
                    else -> Unit
                }
            }
        }

        getAndSetOrderDetails()

        // The first action retries by loading the order again; marketAction and profileAction are
        // passed through as the error view's other actions.
        binder.orderDetailsError.setActions(
            {
                getAndSetOrderDetails()
            },
            marketAction,
            profileAction
        )
    }

    private fun getAndSetOrderDetails() {
        viewModel.loadOrderDetails(orderNumber, orderToken)
        scope.launch {
            // Each emission rebuilds the whole screen, so a later update overwrites every label,
            // the button's click handler and the adapter.
            viewModel.orderDetailsFlow.collect { details ->
                val binder = binding as FragmentOrderDetailsBinding
                details.orderItems?.let {
                    // The adapter is replaced only when orderItems is non-null; a null list keeps
                    // the adapter already set.
                    binder.orderDetailsList.adapter =
                        OrderItemsAdapter(it, openProductDetails)
                }
                binder.orderDetailsList.scrollToPosition(DEFAULT_POSITION)
                val label = binder.orderHeader.itemOrderDetailsHeaderDescription
                val divider = binder.orderHeader.itemOrderDetailsTrackingButtonIcon
                val loadButton = binder.orderHeader.itemOrderDetailsTrackingButton
                // This default text is overwritten below when the order is canceled or already
                // delivered.
                label.text = getString(
                    R.string.common_order_details_order_will_be_delivered_message,
                    details.deliveryTime?.let {
                        DateUtils.relativeDayName(
                            it,
                            appContext
                        )
                    }
                )

                if (details.canceled == true) {
                    label.text = getString(R.string.common_orders_canceled)
                    ViewUtils.setVisibleOrGone(divider, true)
                    loadButton.setButtonText(getString(R.string.common_orders_repeat_button_title))
                    ViewUtils.setVisibleOrGone(divider, true)
                } else if (details.deliveryTime?.let { DateUtils.isInPast(it) } == true && details.enRoute == false) {
                    loadButton.setButtonText(getString(R.string.common_orders_repeat_button_title))
                    ViewUtils.setVisibleOrGone(divider, true)
                    label.text = getString(R.string.common_orders_delivered)
                }

                ViewUtils.setOnClickRunnable(loadButton) {
                    val deliveryTime = details.deliveryTime
                    // Open tracking when the order can still be tracked, otherwise repeat it
                    if ((deliveryTime != null && !DateUtils.isInPast(deliveryTime)) && (details.canceled == false || details.canceled == null) || details.enRoute == true && details.shipped == false) {
                        viewModel.ahoyManager.trackEvent("order-tracking-opened")
                        scope.launch {
                            baseViewModel.trackingEvents.emit("open_tracking" to TrackState(details))
                        }
                    } else {
                        val number = details.number
                        scope.launch {
                            // repeatOrder receives the two callbacks so it can show progress and
                            // then trigger the cart navigation.
                            viewModel.repeatOrder(number, goToCart, showProgressIcon)
                        }
                    }
                }

                binder.orderFooter.itemOrderDetailsTotal.setPrice(details.total)
                val orderNumber = binder.orderFooter.itemOrderNumber
                val deliveryTime = binder.orderFooter.itemOrderDeliveryTime
                val address = binder.orderFooter.itemOrderAddress
                val paymentMethodName = binder.orderFooter.itemOrderPaymentMethod
                address.text = details.shipAddress?.let {
                    appContext.getString(
                        R.string.common_global_address_format,
                        it.address,
                        it.houseNumber,
                        it.city,
                        it.zipcode
                    )
                }
                deliveryTime.text = details.deliverySlot?.label
                orderNumber.text = details.number
                paymentMethodName.text =
                    if (details.paymentMethodName?.toString() == "Rechnung") getString(R.string.common_payment_invoice) else details.paymentMethodName
            }
        }
    }
}
