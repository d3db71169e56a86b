/*
 * Drives the checkout from a seeded cart through the delivery slot to the payment screen. It
 * checks the outcomes on the backend's order, the user's credit and the payment gateway. The
 * @Before method starts the backend and the gateway, links them and registers the user's saved
 * cards as gateway aliases, and the @After method stops both. toPayment() walks the screens and
 * sets the order and activity fields that current() and the assertions rely on, so each test calls
 * it before anything else. Card payments go through the SDK's TransactionSheetActivity, which
 * payWithFirstSavedCard() builds from the intent the app started.
 */
package ch.evtario.mobile.android.fragments

import android.content.DialogInterface
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import ch.datatrans.payment.bottomsheet.TransactionSheetActivity
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.ui.discovery.DiscoveryFragment
import ch.evtario.mobile.android.ui.payment.GuthabenPaymentMethod
import ch.evtario.mobile.android.ui.payment.PaymentMethodInfo
import ch.evtario.mobile.android.ui.payment.PaymentMethodsAdapter
import ch.evtario.mobile.android.view.PriceView
import ch.evtario.mobile.android.view.TimeView
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.payment.PaymentGateway
import stubs.shop.ShopBackend
import stubs.shop.ShopStore

/**
 * The checkout's payment, from the cart's checkout and the delivery slot on:
 * the payment screen, voucher, courier tip, credit, card payment through the payment SDK and the
 * order confirmation.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(AppHost.app)
    private lateinit var backend: ShopBackend
    private lateinit var gateway: PaymentGateway
    /**
     * Set by toPayment(), as activity is; reading either before that throws.
     */
    private lateinit var order: ShopStore.Order
    private lateinit var activity: MainActivity

    @Before
    fun startStandIns() {
        backend = AppHost.startBackend()
        gateway = PaymentGateway().start()
        gateway.configure()
        backend.paymentGateway = gateway
        // Anna's saved cards were registered at the gateway when she first paid with them.
        backend.store.user(EMAIL)!!.creditCards.forEach {
            val card = it.asJsonObject
            val type = mapOf("visa" to "VIS", "master" to "ECA")[card.get("cc_type").asString]!!
            gateway.registerAlias(card.get("pseudo_pan").asString, card.get("last_digits").asString, type, card.get("month").asInt, card.get("year").asInt % 100)
        }
    }

    @After
    fun stopStandIns() {
        gateway.stop()
        backend.stop()
    }

    @Test
    fun theSlotsNextStepOpensThePaymentScreenWithTheOrderAndTheShopsMethods() {
        val payment = toPayment()

        // assertPrice compares two-decimal strings, so the footer must show exactly the order
        // total.
        assertPrice(order.total, payment.binding.footer.totalPrice)
        assertTrue(payment.binding.footer.addressText.text.contains("Musterstrasse"))
        assertTrue(payment.binding.footer.deliverySlotText.text.isNotEmpty())
        // Anna's two saved cards, a new card and her credit, which the shop offers.
        val methods = adapter(payment).paymentMethods.map { it.methodInfo }
        // The list order is checked exactly: the two saved cards, then a new-card entry, then
        // credit.
        assertEquals(listOf(PaymentMethodInfo.DT_VISA, PaymentMethodInfo.DT_MASTER, PaymentMethodInfo.DT_NEW_CARD, PaymentMethodInfo.GUTHABEN), methods)
        // No method is chosen yet; payWithFirstSavedCard waits for this button to become enabled
        // after choosing one.
        assertTrue(!payment.binding.confirmButton.isEnabled)
    }

    @Test
    fun aSavedCardTheGatewayAcceptsPaysTheOrderWhichTheConfirmationShows() {
        // The decline test leaves this flag unset and expects the gateway to decline.
        gateway.acceptAuthorisations = true
        val payment = toPayment()
        // The first SDK row is the saved card, since the sheet lists saved methods first.
        payWithFirstSavedCard(payment).methodButtons().first().performClick()
        AppHost.settle { current() is SuccessPaymentFragment }

        assertEquals("complete", order.state)
        assertEquals("Credit card", order.paymentMethodName)
        // single() fails unless exactly one transaction was authorized. Its refno is the order id
        // and its amount is in cents, so a total of 45.40 gives 4540.
        val authorized = gateway.transactions.values.single { it.authorized }
        assertEquals(order.id.toString(), authorized.refno)
        assertEquals(order.total.movePointRight(2).toInt(), authorized.amount)
        val success = current() as SuccessPaymentFragment
        assertTrue(success.binding.paymentSuccessInfo.text.isNotEmpty())

        // Back to shopping: the home screen.
        success.binding.paymentSuccessContinueShoppingButton.performClick()
        AppHost.settle { current() is DiscoveryFragment }
        assertTrue(current() is DiscoveryFragment)
    }

    @Test
    fun aCardTheGatewayDeclinesIsReportedAndTheOrderStaysUnpaid() {
        val payment = toPayment()
        payWithFirstSavedCard(payment).methodButtons().first().performClick()
        // The decline shows as an alert dialog, and confirming the dialog shows the app's payment
        // error.
        AppHost.settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle { activity.viewBinding.mainError.visibility == View.VISIBLE }

        assertEquals(activity.getString(R.string.problems_with_payment), activity.viewBinding.mainError.text.toString())
        // After the decline, the order stays in the "payment" state and the payment screen stays
        // open.
        assertEquals("payment", order.state)
        assertTrue(current() is PaymentFragment)
    }

    @Test
    fun aKnownVoucherTakesItsAmountOffTheTotal() {
        val payment = toPayment()
        val before = order.total
        // Although typed in lower case, the code ends up stored as "SPRING10".
        payment.binding.header.voucherInput.setText("spring10")
        payment.binding.header.submitButton.performClick()
        AppHost.settle { payment.binding.header.discountVoucherMessage.visibility == View.VISIBLE }

        assertEquals("SPRING10", order.voucher?.code)
        // The voucher takes 10.00 off, so a total of 45.40 would become 35.40.
        assertEquals(before - BigDecimal("10.00"), order.total)
        assertEquals(payment.getString(R.string.common_payment_success_voucher), payment.binding.header.discountVoucherMessage.text.toString())
        // compareTo ignores scale, so 35.4 and 35.40 both match while the footer catches up with
        // the new total.
        AppHost.settle { payment.binding.footer.totalPrice.shown().compareTo(order.total) == 0 }
        assertPrice(order.total, payment.binding.footer.totalPrice)
    }

    @Test
    fun aCardPaysTheTotalLeftAfterAVoucher() {
        gateway.acceptAuthorisations = true
        val payment = toPayment()
        payment.binding.header.voucherInput.setText("Spring10")
        payment.binding.header.submitButton.performClick()
        AppHost.settle { payment.binding.header.discountVoucherMessage.visibility == View.VISIBLE }
        payWithFirstSavedCard(payment).methodButtons().first().performClick()
        AppHost.settle { current() is SuccessPaymentFragment }

        assertEquals("complete", order.state)
        // The card is charged the total that remains after the voucher, again in cents.
        assertEquals(order.total.movePointRight(2).toInt(), gateway.transactions.values.single { it.authorized }.amount)
    }

    @Test
    fun aTipCardAddsTheCourierTipToTheOrder() {
        val payment = toPayment()
        val before = order.total
        // Card 4 adds 4.00 as the tip, and the total grows by the same amount, for example from
        // 45.40 to 49.40.
        payment.binding.footer.tipsCard4.performClick()
        AppHost.settle { payment.binding.footer.totalPrice.shown().compareTo(before + BigDecimal("4.00")) == 0 }

        assertEquals(BigDecimal("4.00"), order.courierTip)
        assertEquals(before + BigDecimal("4.00"), order.total)
        assertPrice(before + BigDecimal("4.00"), payment.binding.footer.totalPrice)
    }

    @Test
    fun creditThatCoversTheTotalCompletesTheOrderWithoutTheGateway() {
        // A balance of 100.00 covers the order, so the whole total can be redeemed as credit.
        backend.store.user(EMAIL)!!.cash = BigDecimal("100.00")
        val payment = toPayment()
        val total = order.total
        val credit = creditRow(payment)
        credit.itemView.performClick()
        // toPlainString keeps the typed amount free of exponent notation.
        credit.redeemInput.setText(total.toPlainString())
        credit.redeemButton.performClick()
        // Redeeming the full total completes the order with no card step, which the empty
        // transaction map confirms.
        AppHost.settle { current() is SuccessPaymentFragment }

        assertEquals("complete", order.state)
        assertEquals("Guthaben", order.paymentMethodName)
        assertEquals(BigDecimal("100.00") - total, backend.store.user(EMAIL)!!.cash)
        assertTrue(gateway.transactions.isEmpty())
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    fun anUnknownVoucherIsRefusedWithTheShopsReason() {
        val payment = toPayment()
        val before = order.total
        payment.binding.header.voucherInput.setText("NOSUCHCODE")
        payment.binding.header.submitButton.performClick()
        AppHost.settle { payment.binding.header.discountVoucherMessage.visibility == View.VISIBLE }

        // The shop's reason names the rejected code, the order keeps no voucher and its total is
        // unchanged.
        assertEquals("The voucher code NOSUCHCODE is not valid.", payment.binding.header.discountVoucherMessage.text.toString())
        assertEquals(View.VISIBLE, payment.binding.header.voucherErrorIcon.visibility)
        assertNull(order.voucher)
        assertEquals(before, order.total)
    }

    @Test
    fun creditAboveTheBalanceIsRefusedBeforeTheShopIsAsked() {
        val payment = toPayment()
        val credit = creditRow(payment)
        credit.itemView.performClick()
        credit.redeemInput.setText("20")
        credit.redeemButton.performClick()
        // The seeded balance is 12.50, so 20 is refused with a toast; neither the balance nor the
        // order's applied credit changes.
        AppHost.settle { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(payment.getString(R.string.common_payment_error_not_enough_cash), ShadowToast.getTextOfLatestToast())
        assertEquals(BigDecimal("12.50"), backend.store.user(EMAIL)!!.cash)
        assertEquals(BigDecimal.ZERO, order.creditApplied)
    }

    @Test
    fun creditTypedWithACommaIsRefusedAndNothingIsRedeemed() {
        val payment = toPayment()
        val credit = creditRow(payment)
        credit.itemView.performClick()
        credit.redeemInput.setText("5,50")
        credit.redeemButton.performClick()
        // This refusal gives no signal to wait for, so a fixed settle lets any request run before
        // the test checks that nothing changed.
        AppHost.settle(1000)

        assertEquals(BigDecimal("12.50"), backend.store.user(EMAIL)!!.cash)
        assertEquals(BigDecimal.ZERO, order.creditApplied)
    }

    @Test
    fun aCustomTipAboveThirtyIsCappedAtThirty() {
        val payment = toPayment()
        payment.binding.footer.tipsCardCustom.performClick()
        // The custom tip opens the input card, and submitting a value hides it again.
        assertEquals(View.VISIBLE, payment.binding.card.visibility)
        payment.binding.input.setText("45")
        payment.binding.nextButton.performClick()
        // 45 is above the cap, so the stored tip becomes 30.00; the wait polls until a positive
        // tip is stored.
        AppHost.settle { order.courierTip.signum() > 0 }

        assertEquals(BigDecimal("30.00"), order.courierTip)
        assertEquals(View.GONE, payment.binding.card.visibility)
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Signs Anna in with a cart above the hub's minimum, checks out from the cart, books the first
     * free slot and waits for the payment screen's methods.
     */
    private fun toPayment(): PaymentFragment {
        order = AppHost.storeCart(backend, 101L to 5, 106L to 3)
        AppHost.signIn(backend, EMAIL)
        preferences.edit().putString("user billing address", ANNAS_ADDRESS).commit()
        activity = AppHost.launch().get()
        // The cart badge gaining text marks the cart as loaded before the tab is switched.
        AppHost.settle { activity.viewBinding.bottomNavigation.getBadge(R.id.cart)?.text != null }
        activity.viewBinding.bottomNavigation.selectedItemId = R.id.cart
        AppHost.settle { (current() as? CartFragment)?.binding?.cartCheckoutButton?.isEnabled == true }
        (current() as CartFragment).binding.cartCheckoutButton.performClick()
        // The slot screen counts as ready once a day has todayDate set.
        AppHost.settle { (current() as? DeliveryTimeFragment)?.timeAdapter?.dateItems?.any { it.todayDate != null } == true }
        val deliveryTime = current() as DeliveryTimeFragment
        fun slot() = deliveryTime.binding.datePickerRecyclerView.children.firstOrNull()
            ?.findViewById<RecyclerView>(R.id.date_picker_item_variants)?.children?.firstOrNull() as TimeView?
        AppHost.settle { slot() != null }
        slot()!!.performClick()
        AppHost.settle { deliveryTime.binding.datePickerConfirmView.visibility == View.VISIBLE }
        deliveryTime.binding.datePickerConfirmButton.performClick()
        // The payment screen counts as ready only once the credit method shows a positive balance,
        // with a null balance counted as 0.0, so every test needs the user to hold credit.
        AppHost.settle { (current() as? PaymentFragment)?.paymentMethodsAdapter?.paymentMethods?.any { m -> m is GuthabenPaymentMethod && (m.guthabenInfo.cash ?: 0.0) > 0.0 } == true }
        return current() as PaymentFragment
    }

    /** The amount a price view shows, e.g. "45." and "40" as 45.40. */
    private fun PriceView.shown() = BigDecimal((integerPart.text.toString() + fractionalPart.text).replace(',', '.'))

    /**
     * setScale(2) pads 45.4 to 45.40 and throws if more decimals are shown. The expected value
     * must carry two decimals itself, as the BigDecimal("4.00") sums do.
     */
    private fun assertPrice(expected: BigDecimal, view: PriceView) = assertEquals(expected.toPlainString(), view.shown().setScale(2).toPlainString())

    /**
     * The fragment in the main content area; it is only valid after toPayment() has set activity.
     */
    private fun current() = activity.supportFragmentManager.findFragmentById(R.id.main_content)

    /**
     * The !! fails if the payment screen has no adapter, but toPayment has already waited for its
     * methods.
     */
    private fun adapter(payment: PaymentFragment): PaymentMethodsAdapter = payment.paymentMethodsAdapter!!

    /** The row of the listed method at [position], once the list shows it. */
    private fun row(payment: PaymentFragment, position: Int): PaymentMethodsAdapter.PaymentMethodViewHolder {
        val list = payment.binding.toolbar.recyclerView
        // A view holder exists only once its row is laid out, so the lookup is polled.
        AppHost.settle { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position) as PaymentMethodsAdapter.PaymentMethodViewHolder
    }

    private fun creditRow(payment: PaymentFragment) =
        row(payment, adapter(payment).paymentMethods.indexOfFirst { it is GuthabenPaymentMethod })

    /** Chooses Anna's first saved card, taps the finish button and opens the payment SDK's sheet it starts. */
    private fun payWithFirstSavedCard(payment: PaymentFragment): TransactionSheetActivity {
        row(payment, 0).itemView.performClick()
        AppHost.settle { payment.binding.confirmButton.isEnabled }
        payment.binding.confirmButton.performClick()
        // The sign-in's return to the home screen was started before.
        var intent: Intent? = null
        AppHost.settle {
            intent = generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component!!.className == TransactionSheetActivity::class.java.name }
            intent != null
        }
        // The sheet is built from that intent, so it receives the payment request the app started.
        val sheet = Robolectric.buildActivity(TransactionSheetActivity::class.java, intent).setup().get()
        // The method rows appear only after the sheet has laid out its list.
        AppHost.settle { sheet.methodButtons().isNotEmpty() }
        return sheet
    }

    /** The rows of the SDK's method list (the saved methods first). */
    private fun TransactionSheetActivity.methodButtons(): List<View> {
        // Returns an empty list until the SDK's list exists, so the settle in
        // payWithFirstSavedCard can poll it; only attached rows are returned.
        val methods = findViewById<RecyclerView>(R.id.dtpl_method_list) ?: return emptyList()
        return (0 until methods.childCount).map { methods.getChildAt(it) }
    }

    private companion object {
        /**
         * The seeded user who owns the cards and the credit these tests use.
         */
        const val EMAIL = "anna@shop.example"
        /**
         * Billing address JSON, stored under "user billing address", so that confirming a slot
         * leads to the payment screen instead of asking for an address.
         */
        const val ANNAS_ADDRESS = "{\"id\":11,\"firstname\":\"Anna\",\"lastname\":\"Muster\",\"address1\":\"Musterstrasse\",\"house_number\":\"12\",\"city\":\"Zürich\",\"zipcode\":\"8002\"}"
    }
}
