/*
 * Holds a card expiry and writes it two ways: zero-padded text for display, and a Gson serializer
 * that writes the raw month and year numbers.
 */
package ch.datatrans.payment.paymentmethods

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/** A card's expiry, month 1-12 and a two-digit year (26 for 2026). */
class CardExpiryDate(val month: Int, val year: Int) {
    val formattedMonth: String get() = "%02d".format(month)
    /**
     * year % 100 keeps two digits even for a four-digit year: 2026 gives "26", and 7 gives "07".
     */
    val formattedYear: String get() = "%02d".format(year % 100)

    class CardExpiryDateSerializer : JsonSerializer<CardExpiryDate> {
        override fun serialize(src: CardExpiryDate, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonObject().apply {
                addProperty("month", src.month)
                addProperty("year", src.year)
            }
    }
}
