/*
 * Reports shopping events to Facebook App Events through one AppEventsLogger created from the
 * given context at construction. Each method fills a Bundle with content ids, types and the fixed
 * currency CHF, then logs one event, passing the price as the event's value where the logger call
 * takes one. Purchases use logPurchase unless marked as the first purchase, which is logged as a
 * custom-named event instead. The logger is the only shared state.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.koin.KoinHolder
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency

class FacebookTracker(appContext: Context) : ConfigStore, KoinHolder {
    /**
     * Created once per tracker and reused by every method.
     */
    private val logger = AppEventsLogger.newLogger(appContext)

    override fun trackAddToCart(productID: String?, productType: String?, productPrice: Double) {
        val params = Bundle()

        // Bundle.putString keeps a null id or type as a null entry instead of leaving the key out.
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productID)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, productType)
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "CHF")

        logger.logEvent(
            AppEventsConstants.EVENT_NAME_ADDED_TO_CART,
            productPrice,
            params,
        )
    }

    override fun trackSearch(searchString: String?) {

        val params = Bundle()

        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, searchString)

        // Logged without a value to sum; a readable copy of the parameters is also written to the
        // info log.
        logger.logEvent("fb_mobile_search", params)

        Log.i(
            "",
            "FACEBOOK EVENT LOGGED: %s with params: %s".format(
                AppEventsConstants.EVENT_NAME_SEARCHED,
                params.toString(),
            ),
        )
    }

    override fun trackInitiatedCheckout(
        productIDs: String?,
        productTaxons: String?,
        nrProducts: Int,
        totalPriceWithoutSRD: Double,
    ) {
        val params = Bundle()

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productIDs)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, productTaxons)
        // The item count is stored as an Int, not a String like the other parameters.
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, nrProducts)
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "CHF")

        logger.logEvent(
            AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT,
            totalPriceWithoutSRD,
            params,
        )
    }

    override fun trackPurchase(
        nrProducts: Int,
        productTaxons: String?,
        productIDs: String?,
        totalPriceWithoutSRD: Double,
        firstPurchase: Boolean,
    ) {

        val params = Bundle().apply {
            putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, nrProducts)
            putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, productTaxons)
            putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productIDs)
            putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "CHF")
        }

        // A first purchase goes out as the custom event "First purchase" with the price as its
        // value, so it is not also sent through logPurchase.
        if (firstPurchase) {
            logger.logEvent("First purchase", totalPriceWithoutSRD, params)
        } else {
            // The amount passes through the Double's decimal string, so 19.9 becomes BigDecimal
            // 19.9 rather than the long binary expansion that the BigDecimal(Double) constructor
            // would give.
            logger.logPurchase(
                BigDecimal(totalPriceWithoutSRD.toString()),
                Currency.getInstance("CHF"),
                params,
            )
        }
    }

    override fun trackContentView(contentType: String, contentId: String, contentPrice: Double) {
        val params = Bundle()

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId)
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "CHF")

        // Uses a literal event name and sends the content price as the event value.
        logger.logEvent(
            "fb_mobile_content_view",
            contentPrice,
            params,
        )
    }

    override fun trackAddToWishlist(productID: String?, productType: String?, productPrice: Double) {
        val params = Bundle()

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productID)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, productType)
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "CHF")

        logger.logEvent(
            AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST,
            productPrice,
            params,
        )
    }
}
