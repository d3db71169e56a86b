/*
 * Checks that Order, Variant and FullVariant keep channelHumanName and strikeoutPrice after a Java
 * serialization round trip. In the round trip each model is written to bytes in memory and read
 * back as a new object. A field that serialization dropped would come back empty and fail the
 * comparison.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.logic.api.DateTime
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigDecimal
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test

/** The shop's models travel in fragment arguments as Java-serialized objects. */
class ApiModelSerializationTest {

    @Test
    fun ordersAndVariantsKeepTheirChannelNameAndStrikeoutPriceThroughSerialization() {
        val order = Order().apply {
            total = BigDecimal("44.90")
            createdAt = DateTime(Date(0))
            updatedAt = DateTime(Date(0))
            channelHumanName = "Web shop"
        }
        val variant = Variant(71L, false, "1 kg", BigDecimal("2.95"), "3.40", BigDecimal.ONE)
        val fullVariant = FullVariant().apply {
            price = BigDecimal("2.95")
            strikeoutPrice = "3.40"
        }

        assertEquals("Web shop", roundTrip(order).channelHumanName)
        assertEquals("3.40", roundTrip(variant).strikeoutPrice)
        assertEquals("3.40", roundTrip(fullVariant).strikeoutPrice)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> roundTrip(model: T): T {
        // The object stream is closed by use inside also, so every byte is flushed before
        // toByteArray reads the buffer.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(model) } }.toByteArray()
        // The cast is unchecked, so a wrong type would only fail where the caller uses the result.
        return ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() as T }
    }
}
