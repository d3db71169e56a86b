package payment

import app.payment.Address2

/** The order's articles, shipping address and tax amount as the gateway gave them. */
class UppElement(
    val articleList: List<Article>,
    val shipping: Address2?,
    val taxAmount: String?
)
