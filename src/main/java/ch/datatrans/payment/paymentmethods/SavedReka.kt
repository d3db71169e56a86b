/*
 * Holds a registered Reka card as a type and an alias alone; the constructor doesn't check which
 * type the caller passes.
 */
package ch.datatrans.payment.paymentmethods

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/** A registered Reka card. */
class SavedReka(type: PaymentMethodType, alias: String) : SavedPaymentMethod(type, alias) {

    /**
     * Gson's output is exactly what toJson builds.
     */
    class SavedRekaSerializer : JsonSerializer<SavedReka> {
        override fun serialize(src: SavedReka, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = src.toJson()
    }
}
