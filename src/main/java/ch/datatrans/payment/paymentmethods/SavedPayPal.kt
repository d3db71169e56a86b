/*
 * Keeps a registered PayPal account as a type and an alias only, so its JSON holds just
 * paymentMethod and aliasCC.
 */
package ch.datatrans.payment.paymentmethods

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/** A registered PayPal account. */
class SavedPayPal(type: PaymentMethodType, alias: String) : SavedPaymentMethod(type, alias) {

    /**
     * Gson writes the object that toJson builds, not the class's fields.
     */
    class SavedPayPalSerializer : JsonSerializer<SavedPayPal> {
        override fun serialize(src: SavedPayPal, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = src.toJson()
    }
}
