/*
 * Keeps a saved Boncard under the fixed BONCARD type, together with the kind of card, and has Gson
 * write it through the same toJson.
 */
package ch.datatrans.payment.paymentmethods

import ch.datatrans.payment.paymentmethods.boncard.BoncardType
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/** A registered Boncard, with the kind of card it is. */
class SavedBoncard(alias: String, val boncardType: BoncardType?) : SavedPaymentMethod(PaymentMethodType.BONCARD, alias) {

    /**
     * The kind is written as its enum name because SavedPaymentMethod.create reads it back with
     * BoncardType.valueOf; a null kind leaves the property out.
     */
    override fun toJson() = super.toJson().apply { boncardType?.let { addProperty("boncardType", it.name) } }

    class SavedBoncardSerializer : JsonSerializer<SavedBoncard> {
        override fun serialize(src: SavedBoncard, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = src.toJson()
    }
}
