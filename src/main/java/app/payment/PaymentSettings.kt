/*
 * Mutable holder of payment options that callers fill property by property after construction.
 * Most properties start as null or false, so none has to be supplied up front.
 */
package app.payment

import app.payment.model2.AuthorizationType
import apps.VippsOptions
import payment.UppCustomer
import payment.UppElement
import ui.model.IntrumOptions
import ch.datatrans.payment.api.InitialLoader
import ch.datatrans.payment.paymentmethods.CardLabelType
import ch.datatrans.payment.paymentmethods.GooglePayConfig
import ch.datatrans.payment.paymentmethods.KlarnaConfig
import ch.datatrans.payment.paymentmethods.SamsungPayConfig
import ch.datatrans.payment.paymentmethods.boncard.BoncardConfig
import java.util.Locale

class PaymentSettings {

  var token: String? = null
  var boncardConfig: BoncardConfig? = null
  var paymentMethod: IntrumOptions? = null
  var cardData: UppCustomer? = null
  var reference: String? = null
  var description: String? = null
  var title: String? = null
  /**
   * Card label starts as the credit-or-debit variant.
   */
  var cardLabelType = CardLabelType.CREDIT_OR_DEBIT_CARD
  var googlePayConfig: GooglePayConfig? = null
  /**
   * Takes the language code of the JVM default locale when the object is created, not when the
   * property is read.
   */
  var language: String = Locale.getDefault().language
  /**
   * Fixed map instance that callers add entries to; a LinkedHashMap keeps the entries in insertion
   * order.
   */
  val customParams = LinkedHashMap<String, String>()
  var testMode: Boolean = false
  var currency: String? = null
  var mode = AuthorizationType.NORMAL
  var samsungPayConfig: SamsungPayConfig? = null
  var klarnaConfig: KlarnaConfig? = null
  var wallet: UppElement? = null
  var acceptCards: Boolean = false
  var acceptMelrivel: Boolean = false
  var swissPassInfo: SwissPassPaymentInfo? = null
  var klarnaInfo: KlarnaPaymentInfo? = null
  var rememberCard: Boolean = false
  var confirmOnly: Boolean = false
  var paycardInfo: PaycardPaymentInfo? = null
  var initialLoader: InitialLoader? = null
  var listener: VippsOptions? = null
}
