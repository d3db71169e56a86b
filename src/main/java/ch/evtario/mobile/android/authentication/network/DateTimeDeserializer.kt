package ch.evtario.mobile.android.authentication.network

import app.network.ApiHolder
import ch.evtario.mobile.android.logic.api.DateTime
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/** Uses a series of possible date formats to parse a date recieved from the API */
class DateTimeDeserializer : JsonDeserializer<DateTime?> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): DateTime? {
        for (format in ApiHolder.dateFormats) {
            try {
                // The first format that parses is wrapped in DateTime; a ParseException is logged
                // and the next format in ApiHolder order is tried.
                return DateTime(SimpleDateFormat(format, Locale.getDefault()).parse(json.asString))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        // Null when every format fails or the list is empty.
        return null
    }
}
