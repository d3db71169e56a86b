package payment

/** One article of the order as the gateway lists it (uppArticle_n_*). */
class Article(
    val priceGross: Int?,
    val price: Int?,
    val priceWithoutVat: Int?,
    val quantity: Int?,
    val type: String?,
    val id: String?,
    val description: String?,
    val name: String?,
    val tax: String?,
    val taxAmount: String?
)
