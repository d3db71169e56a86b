/*
 * Writes payment options as flat leaves in a fixed order: card data params, then wallet params,
 * then Klarna data. Any source that is null is skipped without writing anything.
 */
package app.network.requests

import app.payment.PaymentSettings
import util.XmlWriter

internal class PaymentOptionsWriter(val options: PaymentSettings) : (XmlWriter) -> Unit {
    override fun invoke(messageWriter: XmlWriter) {
        messageWriter.apply {
            options.cardData?.params()?.forEach { (key, value) ->
                leaf(key, value)
            }

            options.wallet?.params()?.forEach { (key, value) ->
                leaf(key, value)
            }
            options.klarnaInfo?.let { klarnaInfo ->
                klarnaInfo.data.forEach { (key, value) ->
                    leaf(key, value)
                }
            }
        }
    }
}
