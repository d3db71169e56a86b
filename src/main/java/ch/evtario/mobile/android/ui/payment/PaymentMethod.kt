/*
 * Serializable base that ties each payment option to its PaymentMethodInfo entry.
 */
package ch.evtario.mobile.android.ui.payment

import java.io.Serializable

open class PaymentMethod(val methodInfo: PaymentMethodInfo) : Serializable
