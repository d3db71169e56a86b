package ch.datatrans.payment.paymentmethods

import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/** A card registered at the gateway: its alias stands for the number, which the SDK keeps only masked. */
class SavedCard(
    type: PaymentMethodType,
    alias: String,
    val cardExpiryDate: CardExpiryDate?,
    val maskedCardNumber: String?,
    val cardholder: String?
) : SavedPaymentMethod(type, alias) {

    override fun toJson() = super.toJson().apply {
        maskedCardNumber?.let { addProperty("maskedCC", it) }
        cardExpiryDate?.let {
            addProperty("expm", it.month)
            addProperty("expy", it.year)
        }
        cardholder?.let { addProperty("cardholder", it) }
    }

    class SavedCardSerializer : JsonSerializer<SavedCard> {
        override fun serialize(src: SavedCard, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = src.toJson()
    }
}
