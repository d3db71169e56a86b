/*
 * Carries the credit info and the order total that the adapter uses to build the redeem field's
 * suggested amount.
 */
package ch.evtario.mobile.android.ui.payment

import ch.evtario.mobile.android.api.UserGuthabenEggPoints
import java.math.BigDecimal

class GuthabenPaymentMethod(val guthabenInfo: UserGuthabenEggPoints,
                            val orderTotal: BigDecimal) : PaymentMethod(PaymentMethodInfo.GUTHABEN)
