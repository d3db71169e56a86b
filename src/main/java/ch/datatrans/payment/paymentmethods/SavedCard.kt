package ch.datatrans.payment.paymentmethods

import android.content.Context
import ch.evtario.mobile.android.R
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

    /** The card's type and the last four digits of its number, as "Visa •••• 4242". */
    override fun getDisplayTitle(context: Context): String {
        val title = type.title.resolve(context)
        return maskedCardNumber?.let { "$title •••• ${it.takeLast(4)}" } ?: title
    }

    override fun getAccessibilityTitle(context: Context): String {
        val title = type.title.resolve(context)
        return maskedCardNumber?.let { context.getString(R.string.datatrans_sdk_accessibility_payment_method_ending_in, title, it.takeLast(4)) } ?: title
    }

    class SavedCardSerializer : JsonSerializer<SavedCard> {
        override fun serialize(src: SavedCard, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = src.toJson()
    }
}
