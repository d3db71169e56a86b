/*
 * Holds the text of a section header that OrdersAdapter shows between order rows.
 */
package ch.evtario.mobile.android.ui.orders

data class OrdersTitle(val text: String)
