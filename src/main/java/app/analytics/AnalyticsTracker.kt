/*
 * Declares each marketing event as one call for implementations to fill in; prices come as Float,
 * and checkout and purchase take product ids and taxons as single strings along with a product
 * count.
 */
package app.analytics

/** Marketing analytics of the shop: product views, cart, checkout, purchase and sign-up events. */
interface AnalyticsTracker {
    fun trackAddToWishlist(productPrice: Float, productId: String, taxon: String)
    fun trackContentView(productPrice: Float, content: List<String>, productId: String, taxon: String)
    /**
     * Ids in this list may be null, unlike the list trackSearch takes.
     */
    fun trackListView(taxon: String, idsList: ArrayList<String?>)
    fun trackPurchase(revenue: Float, totalPriceWithoutSDR: Float, content: List<String>, productIdsToString: String, taxonsToString: String, nrProducts: Int, orderId: String, receiptId: String, firstPurchase: Boolean)
    fun trackSearch(keyword: String, idsList: ArrayList<String>)
    fun trackRegistration(method: String)
    fun trackLogin(userId: String)
    /**
     * Takes the product id as a Long and the taxon as nullable, unlike the String ids of the other
     * calls.
     */
    fun trackRemoveFromCart(productId: Long, productTaxon: String?)
    fun trackAddToCart(productPrice: Float, content: List<String>, productId: String, taxon: String, productQty: Int)
    fun trackInitiatedCheckout(totalPriceWithoutSRD: Float, productIdsToString: String, taxonsToString: String, nrProducts: Int)
}
