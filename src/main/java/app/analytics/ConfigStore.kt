package app.analytics

/** A second analytics channel for the shop's conversion events (cart, search, checkout, purchase). */
interface ConfigStore {
    fun trackAddToCart(productID: String?, productType: String?, productPrice: Double)
    fun trackSearch(searchString: String?)
    fun trackInitiatedCheckout(productIDs: String?, productTaxons: String?, nrProducts: Int, totalPriceWithoutSRD: Double)
    fun trackPurchase(nrProducts: Int, productTaxons: String?, productIDs: String?, totalPriceWithoutSRD: Double, firstPurchase: Boolean)
    fun trackContentView(contentType: String, contentId: String, contentPrice: Double)
    fun trackAddToWishlist(productID: String?, productType: String?, productPrice: Double)
}
