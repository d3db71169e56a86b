/*
 * Push notification event kinds, each tied to the string code that identifies it in incoming
 * payloads.
 */
package ch.evtario.mobile.android.model

enum class NotificationEventType(val code: String) {
    EGGS("eggs_earned"),
    ORDER_COMPLETED("order_completed"),
    FREE_PRODUCTS_PENDING("free_products_pending"),
    ORDER_EN_ROUTE("en_route"),
    ADDED_LINE_ITEM("added_line_item_promotion"),
    ORDER_SHIPPED("order_shipped"),
    ERROR("error"),
    INFO("info"),
    DECREASE("decrease"),
    INCREASE("increase")
}
