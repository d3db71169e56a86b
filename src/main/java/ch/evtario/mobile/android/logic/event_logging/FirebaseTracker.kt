/*
 * Logs events to Firebase Analytics through one instance obtained for the application. Callers
 * either supply their own bundle or pass data that this class wraps into bundles for cart removals
 * and item-list views.
 */
package ch.evtario.mobile.android.logic.event_logging

import android.app.Application
import android.os.Bundle
import ch.evtario.mobile.android.api.LocalCartProduct
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends ecommerce events to Firebase Analytics: the event name first, then its bundle.
 */
class FirebaseTracker(
    application: Application
) {

    private val analytics = FirebaseAnalytics.getInstance(application)

    fun logEvent(event: String, bundle: Bundle) {
        analytics.logEvent(event, bundle)
    }

    fun removeFromCart(product: LocalCartProduct) {
        // The removal carries currency "CHF" and a one-item array whose bundle holds only the
        // product name.
        analytics.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, Bundle().also {
            it.putString(FirebaseAnalytics.Param.CURRENCY, "CHF")
            it.putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf(
                Bundle().also {
                    it.putString(FirebaseAnalytics.Param.ITEM_NAME, product.name)
                }
            ))
        })
    }

    fun logViewItemList(listName: String, productBundles: Array<Bundle>) {
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, Bundle().also {
            it.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, listName)
            // The caller's item bundles are passed through as the items array.
            it.putParcelableArray(FirebaseAnalytics.Param.ITEMS, productBundles)
        })
    }
}
