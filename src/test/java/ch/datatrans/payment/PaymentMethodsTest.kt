/*
 * Drives the payment SDK's methods other than plain card entry under Robolectric. Each test asks
 * the shop backend for a mobile token for one method, starts the transaction from MainActivity and
 * builds the sheet from the intent Robolectric recorded. The test then plays whatever part the
 * sheet hands off. For web methods, the helpers post the form the WebLoadingFragment loaded to the
 * gateway over HTTPS and pass the answer's redirect to the web view's client. For app switches,
 * startedForResult picks the started intent and receiveResult returns a result by hand. Outcomes
 * are read from the listener's lists and from the gateway's record of the transaction.
 */
package ch.datatrans.payment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import app.ui.HttpUtils
import ch.datatrans.payment.api.Transaction
import ch.datatrans.payment.api.TransactionListener
import ch.datatrans.payment.api.TransactionRegistry
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import androidx.core.view.children
import ch.datatrans.payment.api.TransactionSuccess
import ch.datatrans.payment.bottomsheet.TransactionSheetActivity
import ch.datatrans.payment.exception.AuthorizationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.MELRIVELNotInstalledException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.GooglePayConfig
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import com.google.android.gms.wallet.GooglePaySheetActivity
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.DatatransMobileTokenBody
import ch.evtario.mobile.android.logic.cart.CartRepository
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import stubs.payment.PaymentGateway
import stubs.shop.ShopBackend
import webloading.WebLoadingFragment

/**
 * The payment SDK's other methods as the app starts them: a mobile token from the shop
 * for the app's payment method, the transaction handed to TransactionRegistry over MainActivity,
 * then the method's button in the sheet and its own flow, against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsTest {
    private lateinit var backend: ShopBackend
    private lateinit var gateway: PaymentGateway
    /**
     * The listener appends to these lists. Tests wait for one to fill and then expect a single
     * entry, or none when the flow was cancelled.
     */
    private val successes = mutableListOf<TransactionSuccess>()
    private val errors = mutableListOf<TransactionException>()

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
    }

    @After
    fun stopStandIns() {
        gateway.stop()
        backend.stop()
    }

    /** Signs in, asks the shop for a mobile token for the app's [method] and starts the SDK as the app does. */
    private fun startPayment(method: String): Pair<PaymentGateway.Transaction, TransactionSheetActivity> {
        AppHost.signIn(backend, EMAIL)
        val main = AppHost.launch().get()
        val body = DatatransMobileTokenBody()
        DatatransMobileTokenBody.fillRequest(body, "R100", 4590, method, false, null)
        // runBlocking awaits the shop's token call on the test thread. The !! fails the test if
        // the answer has no mobile token.
        val token = runBlocking { GlobalContext.get().get<CartRepository>().ordersApi.getDatatransTokenAsync(body).await() }.mobileToken!!
        val transaction = Transaction(token)
        transaction.listener = listener
        transaction.options.appCallbackScheme = "ch.evtario.mobile.android"
        transaction.options.isUseCertificatePinning = true
        // As the app's GetDatatransMobileToken: only Google Pay gets a Google Pay config.
        if (method == "google_pay_payment") {
            transaction.options.googlePayConfig = GooglePayConfig.Builder(
                listOf(PaymentMethodType.MASTER_CARD, PaymentMethodType.AMERICAN_EXPRESS, PaymentMethodType.VISA), "Evtario"
            ).build()
        }
        // Robolectric records the sheet's start instead of performing it. The next line builds
        // TransactionSheetActivity from that intent and runs it through setup.
        TransactionRegistry.startTransaction(main, transaction)
        // The shop asks for one method a token: the sheet starts its flow itself.
        val sheet = Robolectric.buildActivity(TransactionSheetActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The gateway keys its transactions by mobile token, so this finds the one the shop opened
        // for this payment.
        return gateway.transactions[token]!! to sheet
    }

    /** The next activity that [sheet]'s flow started for a result and that [matches] (the sheet's own start comes first). */
    private fun startedForResult(sheet: Activity, matches: (Intent) -> Boolean): ShadowActivity.IntentForResult {
        var found: ShadowActivity.IntentForResult? = null
        AppHost.settle {
            // nextStartedActivityForResult removes each intent it returns. Intents that don't
            // match, such as the sheet's own start, are dropped, and the loop stops at the first
            // match or when none are left. The condition reports whether a match was found, and
            // found!! fails the test if none ever was.
            while (found == null) {
                val next = shadowOf(sheet).nextStartedActivityForResult ?: break
                if (matches(next.intent)) found = next
            }
            found != null
        }
        return found!!
    }

    /**
     * What the device's web engine does with the web process: it posts the form page's fields to
     * its action at the gateway and returns the page that answers.
     */
    private fun openWebProcess(fragment: WebLoadingFragment): String {
        val html = shadowOf(fragment.webView).lastLoadDataWithBaseURL.data
        // Only the first action attribute counts. A page without one makes find return null, and
        // the !! fails.
        val action = Regex("action=\"([^\"]+)\"").find(html)!!.groupValues[1]
        // A field is read only where name comes right before value. Each value has &amp; turned
        // back into & and is then URL-encoded; names are joined as they stand.
        val form = Regex("name=\"([^\"]+)\" value=\"([^\"]*)\"").findAll(html).joinToString("&") {
            it.groupValues[1] + "=" + URLEncoder.encode(it.groupValues[2].replace("&amp;", "&"), "UTF-8")
        }
        return fetch(URL(action), form)
    }

    private fun fetch(url: URL, form: String? = null): String {
        val connection = url.openConnection() as HttpsURLConnection
        // HttpUtils.sslSocketFactory replaces the default factory for this connection to the
        // gateway's HTTPS address.
        connection.sslSocketFactory = HttpUtils.sslSocketFactory
        // Without a form the request stays a GET, which is how the cancel link is fetched.
        if (form != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        // HttpURLConnection throws when asked for the body of an error status, so a gateway error
        // fails the test here.
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** The page's redirect as the web view meets it: its client decides whether the view loads it. */
    private fun followRedirect(fragment: WebLoadingFragment, page: String): String {
        // Takes the first url= value on the page, up to the next double quote.
        val target = Regex("url=([^\"]+)\"").find(page)!!.groupValues[1]
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(fragment.webView).webViewClient.shouldOverrideUrlLoading(fragment.webView, target))
        return target
    }

    private fun startWebMethod(): Triple<PaymentGateway.Transaction, TransactionSheetActivity, WebLoadingFragment> {
        // The shop is asked for post_finance_e_payment. The sheet adds WEB_FRAGMENT for it without
        // any tap.
        val (transaction, sheet) = startPayment("post_finance_e_payment")
        AppHost.settle { sheet.supportFragmentManager.findFragmentByTag("WEB_FRAGMENT") != null }
        return Triple(transaction, sheet, sheet.supportFragmentManager.findFragmentByTag("WEB_FRAGMENT") as WebLoadingFragment)
    }

    @Test
    fun aRedirectMethodsPageReturnsToTheSuccessUrlAndTheTransactionIsAuthorised() {
        gateway.acceptAuthorisations = true
        val (transaction, _, fragment) = startWebMethod()
        followRedirect(fragment, openWebProcess(fragment))
        AppHost.settle { successes.isNotEmpty() }

        assertEquals("PEF", transaction.preparedMethod)
        assertTrue(transaction.authorized)
        assertEquals(transaction.transactionId, successes.single().transactionId)
        assertEquals(PaymentMethodType.POST_FINANCE_E_FINANCE, successes.single().paymentMethodType)
        // isAdded false shows that the web fragment left the sheet after the redirect.
        assertFalse(fragment.isAdded)
    }

    @Test
    fun byDefaultTheGatewayDeclinesTheRedirectMethodsPayment() {
        val (transaction, _, fragment) = startWebMethod()
        followRedirect(fragment, openWebProcess(fragment))
        // With acceptAuthorisations left unset, the sheet shows an alert. The test clicks its
        // positive button and only then waits for the error.
        AppHost.settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle { errors.isNotEmpty() }

        val error = errors.single() as AuthorizationException
        // The cause carries the gateway's error code, 1403 here.
        assertEquals(1403, (error.cause as BackendException).errorCode)
        assertFalse(transaction.authorized)
        assertTrue(successes.isEmpty())
    }

    @Test
    fun aRedirectThatComesBackCancelledKeepsTheSheetAndTellsTheAppNothing() {
        val (transaction, sheet, fragment) = startWebMethod()
        val page = openWebProcess(fragment)
        // The first href on the answered page is taken as the cancel link, with &amp; turned back
        // into &.
        val cancelLink = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1].replace("&amp;", "&")
        // The cancel page is fetched with a GET, and its redirect goes to the web view's client
        // the same way a success redirect does.
        val target = followRedirect(fragment, fetch(URL(cancelLink)))
        AppHost.settle(timeoutMs = 500)

        assertTrue(target.startsWith(gateway.baseUrl + "upp/sdk/cancel"))
        assertTrue(transaction.cancelled)
        assertFalse(transaction.authorized)
        assertFalse(fragment.isAdded)
        assertFalse(sheet.isFinishing)
        assertTrue(successes.isEmpty() && errors.isEmpty())
    }

    @Test
    fun googlePayPaysWithTheDevicesCardThroughTheGatewaysWalletService() {
        gateway.acceptAuthorisations = true
        val (transaction, sheet) = startPayment("google_pay_payment")
        val started = startedForResult(sheet) { it.component?.className == GooglePaySheetActivity::class.java.name }
        val wallet = Robolectric.buildActivity(GooglePaySheetActivity::class.java, started.intent).setup().get()
        wallet.payButton.performClick()
        // receiveResult hands the wallet activity's result code and intent back to the sheet by
        // hand, because Robolectric does not deliver activity results on its own.
        shadowOf(sheet).receiveResult(started.intent, shadowOf(wallet).resultCode, shadowOf(wallet).resultIntent)
        AppHost.settle { successes.isNotEmpty() }

        assertEquals("PAY", transaction.preparedMethod)
        assertTrue(transaction.authorized)
        assertEquals(transaction.transactionId, successes.single().transactionId)
        assertEquals(PaymentMethodType.GOOGLE_PAY, successes.single().paymentMethodType)
    }

    @Test
    fun googlePayCancelledInTheDevicesSheetKeepsTheSheetAndTellsTheAppNothing() {
        val (transaction, sheet) = startPayment("google_pay_payment")
        val started = startedForResult(sheet) { it.component?.className == GooglePaySheetActivity::class.java.name }
        shadowOf(sheet).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        AppHost.settle(timeoutMs = 500)

        // The gateway never prepared a method for this transaction.
        assertNull(transaction.preparedMethod)
        assertFalse(sheet.isFinishing)
        assertTrue(successes.isEmpty() && errors.isEmpty())
    }

    @Test
    fun payPalsPageGetsTheGatewaysTokenAndMagnesDeviceDataAndThePaymentIsAuthorised() {
        gateway.acceptAuthorisations = true
        val (transaction, sheet) = startPayment("pay_pall_payment")
        AppHost.settle { sheet.supportFragmentManager.findFragmentByTag("WEB_FRAGMENT") != null }
        val fragment = sheet.supportFragmentManager.findFragmentByTag("WEB_FRAGMENT") as WebLoadingFragment
        followRedirect(fragment, openWebProcess(fragment))
        AppHost.settle { successes.isNotEmpty() }

        assertEquals("PAP", transaction.preparedMethod)
        assertNotNull(transaction.methodToken)
        // The method token and the device data the gateway received are expected to be the same
        // value.
        assertEquals(transaction.methodToken, transaction.deviceData)
        assertTrue(transaction.authorized)
        assertEquals(PaymentMethodType.PAY_PAL, successes.single().paymentMethodType)
    }

    /** The Melrivel app on the device: Robolectric's package manager resolves its payment intent. */
    private fun installMelrivelApp(): Intent {
        // A ResolveInfo registered for this exact intent makes Robolectric's package manager
        // resolve it. The intent is returned so a test can remove the registration later.
        val intent = Intent("ch.melrivel.action.MELRIVEL_PAYMENT")
        val info = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "ch.melrivel.app"; name = "ch.melrivel.app.PaymentActivity" }
        }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(intent, info)
        return intent
    }

    @Test
    fun melrivelSwitchesToTheWalletAppWithTheGatewaysTokenAndItsPaymentIsAuthorised() {
        gateway.acceptAuthorisations = true
        installMelrivelApp()
        val (transaction, sheet) = startPayment("melrivel_payment")
        val started = startedForResult(sheet) { it.action == "ch.melrivel.action.MELRIVEL_PAYMENT" }
        // The request code is checked against the exact value the sheet uses to start the app.
        assertEquals(123246345, started.requestCode)
        val code = started.intent.getStringExtra("code")!!
        // The code extra carries the gateway's method token for this transaction.
        assertEquals(transaction.methodToken, code)
        // The app's part: the customer pays in it, its server tells the gateway, and it returns.
        gateway.confirmAppPayment(code)
        shadowOf(sheet).receiveResult(started.intent, Activity.RESULT_OK, null)
        AppHost.settle { successes.isNotEmpty() }

        assertTrue(transaction.authorized)
        assertEquals(PaymentMethodType.MELRIVEL, successes.single().paymentMethodType)
    }

    @Test
    fun aMelrivelAppRemovedAfterTheListShowsTheCodesOwnErrorAndTheAppGetsIt() {
        // Offered while its app is on the device, among the other methods; the app goes before the tap.
        val intent = installMelrivelApp()
        val (transaction, sheet) = startPayment("all_available_payment_methods")
        // Both lookups are lambdas, so each call searches the sheet's views as they are at that
        // moment.
        val list = { sheet.findViewById<RecyclerView>(R.id.dtpl_method_list) }
        val melrivel = { list()?.children?.firstOrNull { it.findViewById<TextView>(R.id.text)?.text == "Melrivel" } }
        AppHost.settle { melrivel() != null }
        // The registration is removed after the row shows and before the tap. The list therefore
        // offered the app, but the tap finds it gone.
        shadowOf(sheet.packageManager).removeResolveInfosForIntent(intent, "ch.melrivel.app")
        melrivel()!!.performClick()
        AppHost.settle { ShadowAlertDialog.getLatestAlertDialog() != null }

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(sheet.getString(R.string.datatrans_sdk_error_message_melrivel_not_installed), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle { errors.isNotEmpty() }

        assertTrue(errors.single() is MELRIVELNotInstalledException)
        assertFalse(transaction.authorized)
        assertTrue(sheet.isFinishing)
    }

    private companion object {
        const val EMAIL = "anna@shop.example"
    }
}
