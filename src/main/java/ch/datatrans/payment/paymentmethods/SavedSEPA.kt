package ch.datatrans.payment.paymentmethods

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/** A registered bank account for direct debit (the ELV method), with its bank code. */
class SavedSEPA(type: PaymentMethodType, alias: String, val bankCode: String?) : SavedPaymentMethod(type, alias) {

    override fun toJson() = super.toJson().apply { bankCode?.let { addProperty("bankCode", it) } }

    class SavedSEPASerializer : JsonSerializer<SavedSEPA> {
        override fun serialize(src: SavedSEPA, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = src.toJson()
    }
}
