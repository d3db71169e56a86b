/*
 * Passes screen views, add-to-cart values and transactions to the Solraren SDK. It remembers the
 * last tracked screen so that resendCurrentScreen can repeat it, and trackScreen also sets the
 * cs_screen_sent preference. Add-to-cart and transactions go through CsInstance.instance; when
 * that is null they only log a message and send nothing.
 */
package app.analytics

import android.os.Handler
import android.os.Looper
import app.capture.CsInstance
import app.capture.TransactionEvent
import app.koin.KoinHolder
import com.solraren.android.api.model.Transaction
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import solraren.internal.SolrarenApi
import solraren.internal.DynamicVarConsumer

/**
 * Solraren tracking
 * **/
class SolrarenTracker(private val flowSharedPreferences: FlowSharedPreferences) : ScreenTracker, KoinHolder {

    /**
     * Stays empty until the first trackScreen, so a resend before that sends an empty screen name.
     */
    private var currentScreen = ""

    override fun trackScreen(screenName: String) {
        // Set before the SDK call and never reset in this class.
        flowSharedPreferences.getBoolean("cs_screen_sent", false).set(true)

        SolrarenApi.trackScreen(screenName)
        currentScreen = screenName
    }

    override fun trackAddToCart(orderValue: String) {
        SolrarenApi.logger.debug(
            "CS_API send, with key = %s, value(string) = %s",
            "Add to cart", orderValue,
        )

        val consumer = DynamicVarConsumer(orderValue)
        val instance = CsInstance.instance
        if (instance != null) {
            val tracker = instance.tracker
            // The tracker is only accessed on the main thread
            if (!Looper.getMainLooper().isCurrentThread) {
                Handler(Looper.getMainLooper()).post { consumer.accept(tracker) }
            } else {
                consumer.accept(tracker)
            }
        } else {
            com.solraren.android.common.features.logging.CsLogger.printer.notice(
                "Solraren SDK: Unable to call the public API, make sure you are not opted out of the Solraren tracker and SDK was correctly initialized."
            )
        }
    }

    override fun resendCurrentScreen() {
        trackScreen(currentScreen)
    }

    override fun sendTransaction(transaction: Transaction) {
        SolrarenApi.logger.debug(
            "CS_API, send with transaction = %s", transaction.toString()
        )

        sendEvent(transaction)
    }

    /**
     * Unlike trackScreen, this neither updates currentScreen nor sets the preference.
     */
    override fun logScreen(screenName: String) {
        SolrarenApi.trackScreen(screenName)
    }

    private fun sendEvent(transaction: Transaction) {
        val instance = CsInstance.instance
        if (instance != null) {
            with(instance.tracker.first) {
                val builder = csApplicationModule.pool.acquire(16) as TransactionEvent.Builder
                // An IllegalArgumentException from bind or accept is logged and the transaction is
                // dropped; other exceptions propagate.
                try {
                    builder.bind(transaction)
                    reservoir.accept(builder)
                } catch (e: IllegalArgumentException) {
                    logger.error("Transaction not registered: %s", e)
                }
            }
        } else {
            SolrarenApi.logger.error("Transaction not registered, please check CS tracker is on")
        }
    }
}
