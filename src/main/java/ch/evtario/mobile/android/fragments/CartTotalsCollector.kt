/*
 * Turns each emitted local cart into the cart summary shown by CartFragment: it stores the cart
 * and derived amounts in fragment fields, then updates the summary rows from those fields. The
 * fields are written before the views are touched, because the binding block reads them back and
 * the bottom-bar check compares them. Guests get a total computed on the client, while signed-in
 * users get the total from the server's cart summary.
 */
package ch.evtario.mobile.android.fragments

import android.graphics.Typeface
import android.view.View
import androidx.core.content.res.ResourcesCompat
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.LocalCart
import kotlinx.coroutines.flow.FlowCollector
import ahoy.PriceUtils
import ahoy.ViewUtils
import java.math.BigDecimal

internal class CartTotalsCollector(private val fragment: CartFragment) : FlowCollector<LocalCart?> {
    override suspend fun emit(value: LocalCart?) {
        // A null emission returns early, so the fragment keeps the previous cart and totals.
        val cart = value ?: return
        fragment.localCart = cart
        val currentHubId = cart.hubId

        var fallbackTotal = cart.minimumOrderValue
        // cartTotal is the cart's minimum order value, or zero when there is none, and is later
        // compared against the item price.
        val cartTotal = fallbackTotal ?: BigDecimal.valueOf(0)
        fragment.cartTotal = cartTotal
        val surchargeEnabled = fragment.preferences().getBoolean("should_display_surcharge", false).get()
        val packageTotal = cart.cartSummary?.adjustments?.firstOrNull { adjustment -> adjustment.code.equals("package_total", ignoreCase = true) }
        val dryIce = cart.cartSummary?.adjustments?.firstOrNull { adjustment -> adjustment.code.equals("dry_ice", ignoreCase = true) }
        var adjustmentsTotal = BigDecimal.valueOf(0L)

        // Sums cart-level adjustments except the courier tip, e.g. 2.00 and -1.50 plus a 3.00 tip
        // gives 0.50.
        cart.adjustments?.filter { adjustment -> adjustment.code != ":courier_tip" }?.forEach {
            adjustmentsTotal += it.amount
        }

        fragment.remainingSurchargeAmount = cart.totalPrice

        // Adds up serverPrice multiplied by the weight surcharge over the products billed by
        // weight control that have a positive surcharge.
        val weightSurchargeList = cart.cartProducts.values.toList()
            .filter { product -> product != null && product.weightControlBilling == true && PriceUtils.orZero(product.getWeightSurcharge()) > 0.0.toString().toBigDecimal() }
            .map { product -> product?.serverPrice?.let { price -> PriceUtils.multiplyPrices(price, PriceUtils.orZero(product?.getWeightSurcharge())) } }
            .fold(BigDecimal.ZERO) { sum, element -> sum.add(element) }

        fragment.unusedAmount = fragment.remainingSurchargeAmount + adjustmentsTotal
        // For a guest with totalPrice 40, adjustments 0.50 and weight surcharge 2, the total
        // becomes 42.50; signed-in users discard that sum.
        if(fragment.userSession().isGuest()) {
            fragment.unusedAmount = fragment.unusedAmount + weightSurchargeList
        } else {
            fragment.unusedAmount = cart.cartSummary?.cartTotalToDisplay?.let { BigDecimal(it.toString()) } ?: BigDecimal.valueOf(0)
        }
        // Saves the displayed total as a string under the "total cart price" preference on every
        // emission.
        fragment.preferences().getString("total cart price", "").set(fragment.unusedAmount.toString())
        val cartProductItems = cart.cartProducts.values.toList()

        with(fragment.binding) {
            cartSummary.apply {
                cartItemsPrice.setPrice(fragment.remainingSurchargeAmount)

                cartTotalPrice.setPrice(fragment.unusedAmount)
                cartTotalPrice.currencyLabel.setTextSize(16.0f)
                cartTotalPrice.integerPart.setTextSize(16.0f)
                cartTotalPrice.fractionalPart.setTextSize(16.0f)
                cartTotalPrice.currencyLabel.setTypeface(ResourcesCompat.getFont(cartTotalPrice.context, R.font.signika_bold), Typeface.BOLD)
                cartTotalPrice.integerPart.setTypeface(ResourcesCompat.getFont(cartTotalPrice.context, R.font.signika_bold), Typeface.BOLD)
                cartTotalPrice.fractionalPart.setTypeface(ResourcesCompat.getFont(cartTotalPrice.context, R.font.signika_bold), Typeface.BOLD)

                cartCheckoutPrice.setPrice(fragment.unusedAmount)

                // The bottom bar is refreshed only when the item price exceeds the minimum order
                // value while checkout is still disabled.
                if(fragment.cartTotal < fragment.remainingSurchargeAmount) {
                    if(!cartCheckoutButton.isEnabled) {
                        fragment.updateBottomBarState()
                    }
                }

                // The surcharge row appears only when the item price is below 100 and the
                // preference read above is enabled.
                cartSurchargeRow.visibility = if(fragment.remainingSurchargeAmount.toFloat() < 100f) {
                    if(surchargeEnabled) View.VISIBLE else View.GONE
                } else View.GONE
                ViewUtils.setVisibleOrGone(cartShippingRow, (cart.shipTotal ?: BigDecimal.ZERO).compareTo(BigDecimal.ZERO) == 0)
                if((cart.shipTotal ?: BigDecimal.ZERO).toDouble() > 0) cartShippingPrice.setPrice(cart.shipTotal)
                val weightControlSurchargeTotal = cart.cartSummary?.weightControlSurchargeTotal?.toString()?.toBigDecimal()

                ViewUtils.setVisibleOrGone(cartCutByHandRow, PriceUtils.orZero(weightControlSurchargeTotal) <= 0.0.toString().toBigDecimal())

                // The cut-by-hand click listener receives the same product filter as the weight
                // surcharge sum.
                if (PriceUtils.orZero(weightControlSurchargeTotal) > 0.0.toString().toBigDecimal()) {
                    cartCutByHandPrice.setPrice(weightControlSurchargeTotal)
                    cartCutByHandTitle.text = cart.cartSummary?.cutByHandRange
                    cartCutByHandRow.setOnClickListener(CutByHandClickListener(fragment, cartProductItems.filter {
                        product -> product != null && product.weightControlBilling == true && PriceUtils.orZero(product.getWeightSurcharge()) > 0.0.toString().toBigDecimal()
                    }, weightControlSurchargeTotal))
                } else cartCutByHandTitle.text = ""

                ViewUtils.setVisibleOrGone(cartPackageRow, packageTotal == null)
                cartPackagePrice.setPrice(packageTotal?.amount)

                ViewUtils.setVisibleOrGone(cartDryIceRow, dryIce == null)
                cartDryIcePrice.setPrice(dryIce?.amount)
                cartDryIceTitle.text = dryIce?.label
            }
            // firstLoad is only read here, so the event is logged on every emission while it stays
            // true.
            if(fragment.firstLoad) {
                fragment.logFirebaseEventFromCart(fragment.productsToAdd, true)
            }
        }
    }
}
