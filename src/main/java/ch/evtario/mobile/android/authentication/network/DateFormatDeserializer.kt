package ch.evtario.mobile.android.authentication.network

import app.network.ApiHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Uses a series of possible date formats to parse a date recieved from the API */
class DateFormatDeserializer : JsonDeserializer<Date?> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Date? {
        // Formats are tried in ApiHolder order and the first that parses wins; a ParseException is
        // logged and the next format is tried.
        for (format in ApiHolder.dateFormats) {
            try {
                return SimpleDateFormat(format, Locale.getDefault()).parse(json.asString)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        // Null when no format matches, including when dateFormats is empty.
        return null
    }
}
