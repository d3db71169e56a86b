/*
 * Sends shopping and account events to the AppsFlyer SDK, one event per call. Each method builds a
 * fresh HashMap keyed by AppsFlyer's standard parameter names and hands it, with the stored
 * context and an event name, to AppsFlyerLib.getInstance().logEvent. Events that carry a price or
 * revenue also set the currency key to the fixed string CHF. The only state kept is the context,
 * so the methods can be called in any order and do not affect one another.
 */
package app.analytics

import android.content.Context
import app.koin.KoinHolder
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib

class AppsFlyerTracker(appContext: Context) : AnalyticsTracker, KoinHolder {
    /**
     * Passed to every logEvent call below; nothing else is stored, so repeated calls never merge
     * parameters from earlier events.
     */
    private val context: Context = appContext

    /**
     * The price is sent as a Float and always tagged as CHF, whatever currency the caller's value
     * was in.
     */
    override fun trackAddToWishlist(productPrice: Float, productId: String, taxon: String) {
        val eventValue = HashMap<String, Any>()
        eventValue[AFInAppEventParameterName.PRICE] = productPrice
        eventValue[AFInAppEventParameterName.CONTENT_ID] = productId
        eventValue[AFInAppEventParameterName.CONTENT_TYPE] = taxon
        eventValue[AFInAppEventParameterName.CURRENCY] = "CHF"
        AppsFlyerLib.getInstance()
            .logEvent(context, AFInAppEventType.ADD_TO_WISH_LIST, eventValue)
    }

    override fun trackContentView(
        productPrice: Float,
        content: List<String>,
        productId: String,
        taxon: String
    ) {
        // Unlike the wishlist event, this also sends the whole content list alongside the single
        // product id.
        val eventValue = HashMap<String, Any>().apply {
            this[AFInAppEventParameterName.PRICE] = productPrice
            this[AFInAppEventParameterName.CONTENT] = content
            this[AFInAppEventParameterName.CONTENT_ID] = productId
            this[AFInAppEventParameterName.CONTENT_TYPE] = taxon
            this[AFInAppEventParameterName.CURRENCY] = "CHF"
        }

        AppsFlyerLib.getInstance()
            .logEvent(context, AFInAppEventType.CONTENT_VIEW, eventValue)
    }

    override fun trackListView(taxon: String, idsList: ArrayList<String?>) {
        // No price or currency here; entries of idsList may be null and are passed through inside
        // the list as they are.
        val eventValue = HashMap<String, Any>().apply {
            this[AFInAppEventParameterName.CONTENT_TYPE] = taxon
            this[AFInAppEventParameterName.CONTENT_LIST] = idsList
        }

        AppsFlyerLib.getInstance()
            .logEvent(context, AFInAppEventType.LIST_VIEW, eventValue)
    }

    override fun trackPurchase(
        revenue: Float,
        totalPriceWithoutSDR: Float,
        content: List<String>,
        productIdsToString: String,
        taxonsToString: String,
        nrProducts: Int,
        orderId: String,
        receiptId: String,
        firstPurchase: Boolean,
    ) {
        // A first purchase is logged under the custom name first_purchase instead of the standard
        // purchase event, so this call never reports both for one order.
        val eventName =
            if (firstPurchase) "first_purchase" else AFInAppEventType.PURCHASE

        val eventValue = HashMap<String, Any>().apply {
            // Revenue and price are separate inputs: revenue fills the revenue key, while the
            // total without SDR goes under price.
            this[AFInAppEventParameterName.REVENUE] = revenue
            this[AFInAppEventParameterName.PRICE] = totalPriceWithoutSDR
            this[AFInAppEventParameterName.CONTENT] = content
            this[AFInAppEventParameterName.CONTENT_ID] = productIdsToString
            this[AFInAppEventParameterName.CONTENT_TYPE] = taxonsToString
            this[AFInAppEventParameterName.CURRENCY] = "CHF"
            this[AFInAppEventParameterName.QUANTITY] = nrProducts
            this[AFInAppEventParameterName.ORDER_ID] = orderId
            this[AFInAppEventParameterName.RECEIPT_ID] = receiptId
        }

        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue)
    }

    override fun trackSearch(keyword: String, idsList: ArrayList<String>) {
        // The search keyword and the result ids are the only parameters; no price or currency is
        // attached.
        val eventValue = HashMap<String, Any>().apply {
            this[AFInAppEventParameterName.SEARCH_STRING] = keyword
            this[AFInAppEventParameterName.CONTENT_LIST] = idsList
        }

        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.SEARCH, eventValue)
    }

    override fun trackRegistration(method: String) {
        val eventValue = HashMap<String, Any>()
        // The method string is sent as given, with no check for empty values.
        eventValue[AFInAppEventParameterName.REGISTRATION_METHOD] = method
        AppsFlyerLib.getInstance()
            .logEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, eventValue)
    }

    override fun trackLogin(userId: String) {
        val eventValue = HashMap<String, Any>().apply {
            // The user id goes only into this event's parameter map; nothing here sets it on the
            // SDK for later events.
            this[AFInAppEventParameterName.CUSTOMER_USER_ID] = userId
        }
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LOGIN, eventValue)
    }

    override fun trackRemoveFromCart(productId: Long, productTaxon: String?) {
        val eventValue = HashMap<String, Any>().apply {
            // Example: productId 42 and a null taxon send content id "42" and content type
            // "Unknown taxon"; the fallback is needed because the map holds non-null values only.
            this[AFInAppEventParameterName.CONTENT_ID] = productId.toString()
            this[AFInAppEventParameterName.CONTENT_TYPE] = productTaxon ?: "Unknown taxon"
        }
        AppsFlyerLib.getInstance()
            .logEvent(context, "remove_from_cart", eventValue)
    }

    override fun trackAddToCart(
        productPrice: Float,
        content: List<String>,
        productId: String,
        taxon: String,
        productQty: Int,
    ) {
        val eventValue = HashMap<String, Any>().apply {
            this[AFInAppEventParameterName.PRICE] = productPrice
            this[AFInAppEventParameterName.CONTENT] = content
            this[AFInAppEventParameterName.CONTENT_ID] = productId
            this[AFInAppEventParameterName.CONTENT_TYPE] = taxon
            this[AFInAppEventParameterName.CURRENCY] = "CHF"
            // Quantity is the count for this one add, sent as an Int next to the unit price.
            this[AFInAppEventParameterName.QUANTITY] = productQty
        }

        AppsFlyerLib.getInstance()
            .logEvent(context, AFInAppEventType.ADD_TO_CART, eventValue)
    }

    override fun trackInitiatedCheckout(
        totalPriceWithoutSRD: Float,
        productIdsToString: String,
        taxonsToString: String,
        nrProducts: Int,
    ) {
        val eventValue = HashMap<String, Any>().apply {
            // Price, joined id and taxon strings, and item count describe the whole cart at
            // checkout start.
            this[AFInAppEventParameterName.PRICE] = totalPriceWithoutSRD
            this[AFInAppEventParameterName.CONTENT_ID] = productIdsToString
            this[AFInAppEventParameterName.CONTENT_TYPE] = taxonsToString
            this[AFInAppEventParameterName.CURRENCY] = "CHF"
            this[AFInAppEventParameterName.QUANTITY] = nrProducts
        }

        AppsFlyerLib.getInstance()
            .logEvent(context, AFInAppEventType.INITIATED_CHECKOUT, eventValue)
    }
}
