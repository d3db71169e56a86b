/*
 * Error text for a method that is unavailable, using the type's own title rather than the
 * overrides that getPaymentMethodTitle checks.
 */
package payment.support

import android.content.Context
import app.ui.ErrorMessage
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import resources.StringResourceIds

class UnavailableMethodText(@JvmField val paymentMethod: PaymentMethodType) : ErrorMessage {
  override fun resolve(context: Context): String {
    return context.getString(
      StringResourceIds.datatrans_sdk_error_message_payment_method_not_available,
      paymentMethod.title.resolve(context)
    )
  }
}
