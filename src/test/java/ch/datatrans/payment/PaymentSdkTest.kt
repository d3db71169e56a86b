/*
 * Drives the card flows of the payment SDK under Robolectric, from the shop's mobile token through
 * the sheet to the listener, and checks the card form's validators directly. @Before registers the
 * user's saved cards as aliases at PaymentGateway, so a token for a saved card finds its alias
 * there. startPayment signs in, gets the token, starts the transaction from MainActivity and
 * builds the sheet from the recorded intent. methodRows, rowText and enterCard then read and fill
 * the sheet's views. Results come from the listener's lists and from the gateway's transactions
 * and aliases.
 */
package ch.datatrans.payment

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.creditcard.flow.CardNumberValidator
import app.payment.cardform.CardFormViewModel
import app.payment.cardform.CreditCardCVVModel
import app.payment.cardform.DateModel
import app.payment.ui.CardTypeInfo
import ch.datatrans.payment.api.Transaction
import ch.datatrans.payment.api.TransactionListener
import ch.datatrans.payment.api.TransactionRegistry
import ch.datatrans.payment.api.TransactionSuccess
import ch.datatrans.payment.bottomsheet.TransactionSheetActivity
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.AuthorizationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedCard
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.CreditCardDt
import ch.evtario.mobile.android.api.DatatransMobileTokenBody
import ch.evtario.mobile.android.logic.cart.CartRepository
import com.google.gson.Gson
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.payment.PaymentGateway
import stubs.shop.ShopBackend

/**
 * The payment SDK as the app starts it: a mobile token from the shop (which opens the transaction
 * at the gateway stand-in), Transaction with the app's options, TransactionRegistry.startTransaction
 * over MainActivity, then the sheet that Robolectric drives.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentSdkTest {
    private lateinit var backend: ShopBackend
    private lateinit var gateway: PaymentGateway
    private val successes = mutableListOf<TransactionSuccess>()
    private val errors = mutableListOf<TransactionException>()

    /**
     * Each callback is appended, so a test can wait for a list to fill and then expect exactly one
     * entry.
     */
    private val listener = object : TransactionListener {
        override fun onTransactionSuccess(result: TransactionSuccess) { successes += result }
        override fun onTransactionError(exception: TransactionException) { errors += exception }
    }

    @Before
    fun startStandIns() {
        backend = AppHost.startBackend()
        gateway = PaymentGateway().start()
        gateway.configure()
        backend.paymentGateway = gateway
        // The shop's saved cards were registered at the gateway when they were first paid with.
        backend.store.user(EMAIL)!!.creditCards.forEach {
            val card = it.asJsonObject
            // Only visa and master map to a gateway type, VIS and ECA. Any other cc_type makes the
            // !! fail the setup.
            val type = mapOf("visa" to "VIS", "master" to "ECA")[card.get("cc_type").asString]!!
            // year % 100 keeps the last two digits of a four-digit year, and registerAlias is
            // given that two-digit value.
            gateway.registerAlias(card.get("pseudo_pan").asString, card.get("last_digits").asString, type, card.get("month").asInt, card.get("year").asInt % 100)
        }
    }

    @After
    fun stopStandIns() {
        gateway.stop()
        backend.stop()
    }

    /**
     * Signs in, asks the shop for a mobile token for [methods] (for the user's first saved card
     * unless [newCard]) and starts the SDK as the app does.
     */
    private fun startPayment(newCard: Boolean = false, methods: String = "cards_payment"): Pair<String, TransactionSheetActivity> {
        AppHost.signIn(backend, EMAIL)
        val main = AppHost.launch().get()
        // takeUnless turns the first saved card into null for a new card, so the token is then
        // asked for without a card.
        val card = Gson().fromJson(backend.store.user(EMAIL)!!.creditCards[0], CreditCardDt::class.java).takeUnless { newCard }
        val body = DatatransMobileTokenBody()
        // 4590 is the amount later asserted on the sheet model's payment.
        DatatransMobileTokenBody.fillRequest(body, "R100", 4590, methods, false, card)
        val cartRepository = GlobalContext.get().get<CartRepository>()
        val token = runBlocking { cartRepository.ordersApi.getDatatransTokenAsync(body).await() }.mobileToken!!

        val transaction = Transaction(token)
        transaction.listener = listener
        transaction.options.isTesting = false
        transaction.options.appCallbackScheme = "ch.evtario.mobile.android"
        transaction.options.isUseCertificatePinning = true
        TransactionRegistry.startTransaction(main, transaction)

        val intent = shadowOf(main).nextStartedActivity
        // The intent is checked to target TransactionSheetActivity before it is built, so a
        // different component fails here rather than later.
        assertEquals(TransactionSheetActivity::class.java.name, intent.component!!.className)
        val sheet = Robolectric.buildActivity(TransactionSheetActivity::class.java, intent).setup().get()
        return token to sheet
    }

    /** The rows of the sheet's method list (saved methods or all methods). */
    private fun methodRows(sheet: Activity): List<View> {
        // An absent list yields no rows, so conditions on isNotEmpty keep waiting instead of
        // throwing. Only the children RecyclerView has laid out are counted.
        val methods = sheet.findViewById<RecyclerView>(R.id.dtpl_method_list) ?: return emptyList()
        return (0 until methods.childCount).map { methods.getChildAt(it) }
    }

    /**
     * A row without a text child must itself be the TextView; any other row makes the cast throw.
     */
    private fun rowText(row: View) = (row.findViewById<TextView>(R.id.text) ?: row as TextView).text.toString()

    /** Types the card number, then (on the form that follows) the expiry and CVV, and pays. */
    private fun enterCard(sheet: Activity, number: String, expiry: String, cvv: String = "123") {
        // The expiry field is waited for on its own because it shows up only after a number is
        // entered. The CVV field is read from that same form.
        AppHost.settle { sheet.findViewById<EditText>(R.id.dtpl_card_number) != null }
        sheet.findViewById<EditText>(R.id.dtpl_card_number).setText(number)
        AppHost.settle { sheet.findViewById<EditText>(R.id.dtpl_card_expiry) != null }
        sheet.findViewById<EditText>(R.id.dtpl_card_expiry).setText(expiry)
        sheet.findViewById<EditText>(R.id.dtpl_card_cvv).setText(cvv)
        sheet.findViewById<Button>(R.id.dtpl_card_pay).performClick()
    }

    @Test
    fun theMobileTokenStartsTheSheetWithTheTransactionAndItsSavedCard() {
        val (token, sheet) = startPayment()
        AppHost.settle { methodRows(sheet).isNotEmpty() }

        val opened = gateway.transactions[token]!!
        assertEquals(opened.transactionId, sheet.model.transactionId)
        assertEquals(4590, sheet.model.payment!!.amount)
        assertEquals(listOf("Visa •••• 4242", "Other payment method"), methodRows(sheet).map(::rowText))
        assertEquals("Visa ending in 4242", methodRows(sheet)[0].findViewById<TextView>(R.id.text).contentDescription)
        assertEquals(PaymentMethodType.VISA, sheet.model.paymentMethodType)
    }

    @Test
    fun theSavedListsOtherMethodRowTakesANewCardOfTheTransactionsType() {
        gateway.acceptAuthorisations = true
        val (token, sheet) = startPayment()
        AppHost.settle { methodRows(sheet).isNotEmpty() }
        // Row 1 is the Other payment method row that follows the saved card at row 0.
        methodRows(sheet)[1].performClick()
        // The shop's transaction for a saved card offers American Express (its CVV has 4 digits).
        enterCard(sheet, "3782 822463 10005", "1299", "1234")
        AppHost.settle { successes.isNotEmpty() }

        // The gateway masks a number to its first six and last four digits, so the Amex number
        // becomes 378282xxxxx0005.
        val alias = gateway.aliases.values.single { it.masked == "378282xxxxx0005" }
        assertEquals(alias.alias, gateway.transactions[token]!!.authorizedAlias)
        assertEquals(PaymentMethodType.AMERICAN_EXPRESS, successes.single().paymentMethodType)
    }

    @Test
    fun theMethodListOffersTheCardTypesInOneRowWhichOpensTheCardEntry() {
        val (_, sheet) = startPayment(newCard = true, methods = "all_available_payment_methods")
        AppHost.settle { methodRows(sheet).isNotEmpty() }
        assertEquals(listOf("Google Pay", "Credit or debit card", "PostFinance Card", "PostFinance E-Finance", "PayPal", "Invoice"), methodRows(sheet).map(::rowText))

        methodRows(sheet)[1].performClick()
        AppHost.settle { sheet.findViewById<EditText>(R.id.dtpl_card_number) != null }
        // Opening the card entry from that row sets the model's type to VISA before any number is
        // typed.
        assertEquals(PaymentMethodType.VISA, sheet.model.paymentMethodType)
    }

    @Test
    fun theGatewayDeclinesTheAuthorisationByDefaultAndTheAppGetsTheError() {
        val (token, sheet) = startPayment()
        AppHost.settle { methodRows(sheet).isNotEmpty() }
        // Row 0 is the saved card. The accepting test shows that tapping it authorises with that
        // card's alias.
        methodRows(sheet)[0].performClick()
        AppHost.settle { ShadowAlertDialog.getLatestAlertDialog() != null }

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The error reaches the listener only after the test clicks the dialog's positive button.
        assertEquals(sheet.getString(R.string.datatrans_sdk_error_title_payment), shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle { errors.isNotEmpty() }

        val error = errors.single() as AuthorizationException
        // The cause holds the gateway's code, 1403. The error also carries the transaction id the
        // gateway opened.
        assertEquals(1403, (error.cause as BackendException).errorCode)
        assertEquals(gateway.transactions[token]!!.transactionId, error.transactionId)
        assertFalse(gateway.transactions[token]!!.authorized)
        assertTrue(successes.isEmpty())
        assertTrue(sheet.isFinishing)
    }

    @Test
    fun anAuthorisationTheTestAcceptsReachesTheAppAsSuccess() {
        gateway.acceptAuthorisations = true
        val (token, sheet) = startPayment()
        AppHost.settle { methodRows(sheet).isNotEmpty() }
        methodRows(sheet)[0].performClick()
        AppHost.settle { successes.isNotEmpty() }

        val opened = gateway.transactions[token]!!
        assertTrue(opened.authorized)
        // The saved card's alias is both the one the gateway authorised and the one the success
        // returns as SavedCard.
        assertEquals(opened.card!!.alias, opened.authorizedAlias)
        val success = successes.single()
        assertEquals(opened.transactionId, success.transactionId)
        assertEquals(PaymentMethodType.VISA, success.paymentMethodType)
        assertEquals(opened.card!!.alias, (success.savedPaymentMethod as SavedCard).alias)
        assertTrue(errors.isEmpty())
    }

    @Test
    fun aGatewayCertificateThatMatchesNoPinIsRefused() {
        // The property is set before startPayment, so the pin list is in place when the sheet
        // first reaches the gateway.
        System.setProperty("datatrans.pins", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=")
        val (_, sheet) = startPayment()
        AppHost.settle { ShadowAlertDialog.getLatestAlertDialog() != null }

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(sheet.getString(R.string.datatrans_sdk_error_message_no_secure_connection), shadowOf(dialog).message)
        // With the connection refused, the sheet never gets a transaction id.
        assertNull(sheet.model.transactionId)
    }

    @Test
    fun aNewCardEnteredInTheSheetGetsAnAliasAndIsAuthorisedWithIt() {
        gateway.acceptAuthorisations = true
        val (token, sheet) = startPayment(newCard = true)
        // This is the two-digit next year, so an expiry in month 12 of that year is always in the
        // future.
        val nextYear = (Calendar.getInstance().get(Calendar.YEAR) + 1) % 100
        // A transaction for cards alone opens the card entry at once; the number picks the type.
        enterCard(sheet, "5555 5555 5555 4444", "12$nextYear")
        AppHost.settle { successes.isNotEmpty() }

        // 555555xxxxxx4444 is the new card's first six and last four digits, and ECA is its type.
        val alias = gateway.aliases.values.single { it.type == "ECA" && it.masked == "555555xxxxxx4444" }
        assertEquals(alias.alias, gateway.transactions[token]!!.authorizedAlias)
        // The new alias also comes back as the success's saved payment method.
        assertEquals(alias.alias, successes.single().savedPaymentMethod!!.alias)
        assertEquals(PaymentMethodType.MASTER_CARD, successes.single().paymentMethodType)
    }

    @Test
    fun theCardFormRefusesANumberThatFailsTheLuhnCheckWithoutAskingTheGateway() {
        val (_, sheet) = startPayment(newCard = true)
        AppHost.settle { sheet.findViewById<EditText>(R.id.dtpl_card_number) != null }
        val number = sheet.findViewById<EditText>(R.id.dtpl_card_number)
        // The number differs from 4242424242424242 only in its last digit, which breaks the Luhn
        // checksum.
        number.setText("4242424242424241")
        AppHost.settle(timeoutMs = 500)

        assertEquals(sheet.getString(R.string.datatrans_sdk_incorrect_number_hint), number.error.toString())
        // No expiry field shows, so the form never moved past the number.
        assertNull(sheet.findViewById(R.id.dtpl_card_expiry))
        // The alias count stays at 2, so the gateway received no new alias.
        assertEquals(2, gateway.aliases.size)
    }

    @Test
    fun aCardTheGatewayRefusesReachesTheAppAsAnAuthenticationErrorWithTheGatewaysCode() {
        // An alias request signed with another key than the merchant's is refused by the gateway.
        System.setProperty("datatrans.signKey", "00112233445566778899aabbccddeeff")
        val (_, sheet) = startPayment(newCard = true)
        enterCard(sheet, "4242424242424242", "1299")
        AppHost.settle { ShadowAlertDialog.getLatestAlertDialog() != null }

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(sheet.getString(R.string.datatrans_sdk_error_title_registration_failed), shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle { errors.isNotEmpty() }

        val error = errors.single() as AuthenticationException
        // The gateway's refusal code, 2004, reaches the app as the cause, and the alias count is
        // unchanged.
        assertEquals(2004, (error.cause as BackendException).errorCode)
        assertEquals(2, gateway.aliases.size)
    }

    @Test
    fun theCardFormChecksLengthTypeAndExpiry() {
        val visa = CardTypeInfo(listOf(PaymentMethodType.VISA))
        // A 16-digit Visa number passes. Fifteen of its digits fail, and the same 16 digits also
        // fail when CardTypeInfo lists two types.
        assertTrue(CardNumberValidator("4242424242424242", visa).isValid)
        assertFalse(CardNumberValidator("424242424242424", visa).isValid)
        assertFalse(CardNumberValidator("4242424242424242", CardTypeInfo(listOf(PaymentMethodType.VISA, PaymentMethodType.MASTER_CARD))).isValid)

        val now = Calendar.getInstance()
        // Calendar.MONTH counts from 0, so the +1 gives the card month: March formats as 03,
        // followed by the two-digit year.
        val thisMonth = "%02d%02d".format(now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100)
        assertTrue(DateModel(thisMonth).isValid)
        // Month 13 fails for any year, and December of last year has already passed.
        assertFalse(DateModel("13" + "%02d".format(now.get(Calendar.YEAR) % 100 + 1)).isValid)
        assertFalse(DateModel("12" + "%02d".format(now.get(Calendar.YEAR) % 100 - 1)).isValid)
        // isValidDateInput takes partial input: 129 can still become a valid date, but 130 cannot,
        // because 13 is not a month.
        assertTrue(CardFormViewModel.isValidDateInput("129"))
        assertFalse(CardFormViewModel.isValidDateInput("130"))

        // The CVV 12 is one digit short of the length 3, so the form cannot submit.
        val form = CardFormViewModel(DateModel(thisMonth), CreditCardCVVModel("12", 3), true)
        assertEquals(false, form.canSubmit.value)
        form.cvvModel.cvv = "123"
        // updateCanSubmit is called after the CVV changes and before canSubmit is read again.
        form.updateCanSubmit()
        assertEquals(true, form.canSubmit.value)
    }

    private companion object {
        const val EMAIL = "anna@shop.example"
    }
}
