/*
 * Drives the payment screen by sending the order comment before choosing a payment method, posting
 * LoadingState events around repository calls, building Datatrans token requests, and redeeming
 * Guthaben or vouchers. Methods read the shared lateinit state, so it must be assigned before any
 * of them runs. Guthaben and voucher updates end with a background cart refresh that replaces
 * state with a new PaymentState.
 */
package ch.evtario.mobile.android.ui.payment

import android.app.Application
import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.api.ApplyGuthabenResponse
import ch.evtario.mobile.android.api.DatatransMobileTokenBody
import ch.evtario.mobile.android.api.DatatransMobileTokenResponse
import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.logic.catalog.CatalogRepository
import ch.evtario.mobile.android.logic.event_logging.AhoyManager
import ch.evtario.mobile.android.ui.profile.LocaleManager
import ch.evtario.mobile.android.ui.profile.ProfileRepository
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import ch.evtario.mobile.android.state.LoadingState
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ahoy.JsonUtils

class PaymentViewModel(
    application: Application,
    val languageRepository: LocaleManager,
    val cartRepository: CartRepository,
    val profileRepository: ProfileRepository,
    catalogRepository: CatalogRepository,
    val ahoyManager: AhoyManager,
    val flowSharedPreferences: FlowSharedPreferences,
) : BaseFragmentViewModel(application) {

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException. getCart swaps in
     * fresh order details and keeps profile, voucher, comment and payment method.
     */
    lateinit var state: PaymentState

    suspend fun fetchOrderDetailsByComment(): OrderDetails {
        return cartRepository.updateCommentInOrderAsync(state.comment)
    }

    fun updateCourierTip(courierTip: Float): Job = scope.launch {
        cartRepository.updateCourierTip(courierTip)
    }

    /**
     * Sends the comment, then waits 500 ms. If the returned specialInstructions match
     * state.comment, it sets the method at once; otherwise it sets the method after a further 1000
     * ms, 1500 ms in all. Either way the method is set exactly once.
     */
    suspend fun doSimplePaymentAsync(paymentMethod: PaymentMethod): OrderDetails {
        val orderDetailsBeforePayment = fetchOrderDetailsByComment()

        delay(500)
        if (orderDetailsBeforePayment.specialInstructions == state.comment) {
            return cartRepository.updatePaymentMethodAsync(paymentMethod)
        }

        // the returned order does not carry the current comment yet, so wait longer
        delay(1000)

        return cartRepository.updatePaymentMethodAsync(paymentMethod)
    }

    /**
     * If doSimplePaymentAsync throws, the exception propagates before DoneState is posted.
     */
    suspend fun payBySimpleMethod(paymentMethod: PaymentMethod): OrderDetails {
        events.postValue(LoadingState.Loading())
        val orderDetails = doSimplePaymentAsync(paymentMethod)
        events.postValue(LoadingState.DoneState())
        return orderDetails
    }

    /**
     * Uses the same comment-then-delay timing as doSimplePaymentAsync but selects Byjuno and posts
     * no loading events.
     */
    suspend fun payByByjunoAsync(): OrderDetails {
        val orderDetailsBeforePayment = fetchOrderDetailsByComment()

        delay(500)
        if (orderDetailsBeforePayment.specialInstructions == state.comment) {
            return cartRepository.updatePaymentMethodWithByjunoAsync()
        }

        // the returned order does not carry the current comment yet, so wait longer
        delay(1000)

        return cartRepository.updatePaymentMethodWithByjunoAsync()
    }

    suspend fun getOrderDetails(): OrderDetails {
        events.postValue(LoadingState.Loading())
        val orderDetails = cartRepository.getOrderDetailsAsync().await()
        events.postValue(LoadingState.DoneState())
        return orderDetails
    }

    suspend fun getDatatransTokenForOrder(orderNumber: String, amount: Int, currency: String, saveCard: Boolean, selectedCardPan: String?): DatatransMobileTokenResponse {
        // The comment is sent only when one exists; the returned order is not used.
        if (state.comment != null) {
            fetchOrderDetailsByComment()
        }

        val request = DatatransMobileTokenBody()

        if (selectedCardPan != null) {
            val user = JsonUtils.parseProfile(flowSharedPreferences.getString("current app user", "").get())
            // If the profile or its card list is null, selectedCard is null. If no card has a
            // matching pseudoCardPan, first throws NoSuchElementException.
            val selectedCard = user?.creditCards?.first { it.pseudoCardPan == selectedCardPan }
            // saveCard is forced to false because an already stored card is reused.
            DatatransMobileTokenBody.fillRequest(request, orderNumber, amount, currency, false, selectedCard)
        } else {
            DatatransMobileTokenBody.fillRequest(request, orderNumber, amount, currency, saveCard)
        }

        return cartRepository.ordersApi.getDatatransTokenAsync(request).await()
    }

    suspend fun updateGuthabenInOrder(amountToRedeem: Double): ApplyGuthabenResponse {
        // Because async is awaited immediately, the Guthaben call runs sequentially. getCart only
        // launches a coroutine, so DoneState here comes before the refreshed cart, which then
        // posts its own Loading and Loaded.
        val response = coroutineScope {
            events.postValue(LoadingState.Loading())
            val orderNewTotal = async {
                cartRepository.updateGuthabenInOrder(amountToRedeem).await()
            }.await()
            getCart()
            events.postValue(LoadingState.DoneState())
            orderNewTotal
        }
        // The repository result is a Deferred. It is awaited before the cart refresh is
        // launched.
        return response
    }

    suspend fun updateVoucher() {
        val code = state.voucher
        // The voucher is applied with the currently resolved locale before the cart is refreshed.
        val locale = languageRepository.resolveLocale().value

        cartRepository.updateVoucherInOrder(code, locale)
        getCart()
    }

    /**
     * Launches without waiting. It fetches the current order for its number and token, then
     * reloads that order. A null result leaves state unchanged and posts no Loaded after the
     * Loading.
     */
    private fun getCart() {
        scope.launch {
            events.postValue(LoadingState.Loading())
            val orderDetails = cartRepository.getOrderDetailsAsync().await()
            val response = cartRepository.ordersApi.getOrderDetailsMaybeAsync(orderDetails.number, orderDetails.token).await()

            response?.let {
                state = PaymentState(
                    response,
                    state.profile,
                    state.voucher,
                    state.comment,
                    state.paymentMethod
                )
                events.postValue(LoadingState.Loaded())
            }
        }
    }
}
