/*
 * Holds a registered PostFinance Card as a type and an alias, with no fields of its own, so its
 * JSON is the base paymentMethod and aliasCC.
 */
package ch.datatrans.payment.paymentmethods

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/** A registered PostFinance Card. */
class SavedPostFinanceCard(type: PaymentMethodType, alias: String) : SavedPaymentMethod(type, alias) {

    /**
     * Once registered with Gson, it writes the object through toJson, so the gateway's field names
     * are used.
     */
    class SavedPostFinanceCardSerializer : JsonSerializer<SavedPostFinanceCard> {
        override fun serialize(src: SavedPostFinanceCard, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = src.toJson()
    }
}
