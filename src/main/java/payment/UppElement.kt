package payment

import app.payment.Address2
import payment.support.putIfNotNull

/** The order's articles, shipping address and tax amount as the gateway gave them. */
class UppElement(
    val articleList: List<Article>,
    val shipping: Address2?,
    val taxAmount: String?
) {
    /** The uppArticle_n_*, uppShipping* and uppTaxAmount pairs as the settings read them, numbered from 1. */
    fun params(): Map<String, String> = LinkedHashMap<String, String>().also {
        articleList.forEachIndexed { index, article ->
            val prefix = "uppArticle_${index + 1}_"
            it.putIfNotNull(prefix + "PriceGross", article.priceGross?.toString())
            it.putIfNotNull(prefix + "Price", article.price?.toString())
            it.putIfNotNull(prefix + "PriceWithoutVat", article.priceWithoutVat?.toString())
            it.putIfNotNull(prefix + "Quantity", article.quantity?.toString())
            it.putIfNotNull(prefix + "Type", article.type)
            it.putIfNotNull(prefix + "Id", article.id)
            it.putIfNotNull(prefix + "Description", article.description)
            it.putIfNotNull(prefix + "Name", article.name)
            it.putIfNotNull(prefix + "Tax", article.tax)
            it.putIfNotNull(prefix + "TaxAmount", article.taxAmount)
        }
        shipping?.putArguments("uppShipping", it)
        it.putIfNotNull("uppTaxAmount", taxAmount)
    }
}
