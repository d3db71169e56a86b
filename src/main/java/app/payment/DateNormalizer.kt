/*
 * Turns a date string in dd.MM.yyyy or yyyy-MM-dd form into yyyy-MM-dd text held in date. It tries
 * the dotted pattern first and throws IllegalArgumentException when neither pattern parses.
 */
package app.payment

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateNormalizer(dateString: String) {
  val date: String

  init {
    var parseDate: Date
    val dateDinFormat = SimpleDateFormat("dd.MM.yyyy", Locale.US)

    try {
      parseDate = dateDinFormat.parse(dateString)
    } catch (e: ParseException) {
      val dateIsoFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
      try {
        parseDate = dateIsoFormat.parse(dateString)
      } catch (e: ParseException) {
        throw IllegalArgumentException("Illegal date format, must be dd.MM.yyyy or yyyy-MM-dd.")
      }

    }

    // Example: "05.03.2024" parses with the first pattern and is stored as "2024-03-05".
    date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parseDate)
  }
}
