package app.analytics

import com.solraren.android.api.model.Transaction

/** Session analytics: which screen the user is on, cart changes and payment transactions. */
interface ScreenTracker {
    fun trackScreen(screenName: String)
    fun trackAddToCart(orderValue: String)
    fun resendCurrentScreen()
    fun sendTransaction(transaction: Transaction)
    fun logScreen(screenName: String)
}
