/*
 * Basket line item with every field nullable; prices and quantity are integers, tax values are
 * strings.
 */
package app.payment

data class BasketItem(
    val priceGross: Int?,
    val price: Int?,
    val priceWithoutVat: Int?,
    val quantity: Int?,
    val type: String?,
    val articleId: String?,
    val description: String?,
    val name: String?,
    val tax: String?,
    val taxAmount: String?
)
