/*
 * Fills the payment recycler view and shows the loading indicator while it works. It first loads
 * the available methods from the cart repository. It then appends Google Pay, the saved cards from
 * the stored profile JSON, a new-card entry, and finally the PaymentMethodInfo entries whose ids
 * the repository returned. Because the list is appended in this order, the order of the steps sets
 * the order on screen.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.PaymentSourceAttributes
import ch.evtario.mobile.android.libs.core.utils.ShouldNotHappenException
import ch.evtario.mobile.android.ui.payment.CreditCardPaymentMethod
import ch.evtario.mobile.android.ui.payment.GuthabenPaymentMethod
import ch.evtario.mobile.android.ui.payment.PaymentMethod
import ch.evtario.mobile.android.ui.payment.PaymentMethodInfo
import ch.evtario.mobile.android.ui.payment.PaymentMethodInfo.BYJUNO
import ch.evtario.mobile.android.ui.payment.PaymentMethodInfo.DT_GOOGLE_PAY
import ch.evtario.mobile.android.ui.payment.PaymentMethodInfo.DT_NEW_CARD
import ch.evtario.mobile.android.ui.payment.PaymentMethodsAdapter
import evtario.model.AvailablePaymentMethod
import ahoy.JsonUtils

suspend fun PaymentFragment.getPaymentMethods() {
    onLoadingChanged(true)
    val cartItems: List<AvailablePaymentMethod> = paymentViewModel.cartRepository.getAvailablePaymentMethods()
    val paymentMethods = mutableListOf<PaymentMethod>()

    // Despite its name, this list holds the numeric ids of the available methods; entries with a
    // null id are skipped.
    val allLocaleCodes = mutableListOf<Int>()
    cartItems.forEach {
        it.id?.toInt()?.let { id -> allLocaleCodes.add(id) }
    }

    // Google Pay goes first, and only when some entry's localName is exactly "GooglePay".
    if (cartItems.any { it.localName == "GooglePay" }) {
        paymentMethods.add(PaymentMethod(DT_GOOGLE_PAY))
    }

    // Each card in the "current app user" profile becomes a CreditCardPaymentMethod; a missing
    // last4 becomes "", and a missing year or month becomes 0.
    val currentUserJson = preferences.getString("current app user", "").get()
    val profile = JsonUtils.parseProfile(currentUserJson)
    profile?.creditCards?.forEach { dtAlias ->
        val attributes = PaymentSourceAttributes (
            dtAlias.pseudoCardPan,
            dtAlias.last4?: "",
            0L,
            dtAlias.pseudoCardPan,
            dtAlias.year?.toInt()?: 0,
            dtAlias.month?.toInt()?: 0
            )
        paymentMethods.add(CreditCardPaymentMethod(
            attributes
        ))
    }

    // The new-card entry is always added, after any saved cards.
    paymentMethods.add(PaymentMethod(DT_NEW_CARD))


    PaymentMethodInfo.values().forEach { methodName ->
        // methods with id 7 or 11 are only listed as CREDIT_CARD_NEW
        if (allLocaleCodes.contains(methodName.id) && !(listOf(7, 11).contains(methodName.id) && methodName.name != "CREDIT_CARD_NEW")) {
            // INVOICE is dropped when BYJUNO is already in the list, so it depends on BYJUNO
            // coming earlier in values(). In the else branch, an id already present is skipped, so
            // an enum entry sharing DT_NEW_CARD's id is not added twice.
            when (methodName.name) {
                "BYJUNO" -> paymentMethods.add(PaymentMethod(BYJUNO))
                "GUTHABEN" -> paymentMethods.add(GuthabenPaymentMethod(guthaben, totalWithSurcharges))
                "INVOICE" -> if (!paymentMethods.contains(PaymentMethod(BYJUNO))) paymentMethods.add(PaymentMethod(methodName))
                else -> if (paymentMethods.map { it.methodInfo.id }.contains(methodName.id).not()) paymentMethods.add(PaymentMethod(methodName))
            }
        }
    }

    try {
        val optimizedList = paymentMethods.toList()
        // Each call builds a new adapter that replaces the previous one.
        paymentMethodsAdapter = PaymentMethodsAdapter(PaymentFragment.PaymentMethodHandler(this), paymentState, this)
        binding.toolbar.recyclerView.adapter = paymentMethodsAdapter
        paymentMethodsAdapter?.apply {
            this.paymentMethods = ArrayList(optimizedList)
            notifyDataSetChanged()
        }
    } catch (e: ShouldNotHappenException) {
        e.printStackTrace()
        // Only ShouldNotHappenException is caught; in that case loading is still switched off
        // below.
        showError(this, "Bad credit card number")
    }
    onLoadingChanged(false)
}
