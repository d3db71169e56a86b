/*
 * Formats and classifies DateTime values through shared SimpleDateFormat patterns, a past check, a
 * move to 13:00 and a relative day label. relativeDayName compares the receiver with atNoon()
 * thresholds and otherwise falls back to weekdayName, which takes its weekday language from the
 * default locale. DateUtils passes these on to callers that give the date first.
 */
package ahoy

import android.content.Context
import android.util.Log

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.logic.api.DateTime

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Each formatter is one top-level instance shared by all callers, and each reads
 * Locale.getDefault() only once, when these values are first initialised.
 */
val dayMonthFormat = SimpleDateFormat("dd/MM", Locale.getDefault())
val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
val dashedDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
val swissDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
val dayMonthNameFormat = SimpleDateFormat("dd MMM", Locale.getDefault())
val yearFormat = SimpleDateFormat("yyy", Locale.getDefault())
val monthNameFormat = SimpleDateFormat("MMM", Locale.getDefault())
val dayFormat = SimpleDateFormat("dd", Locale.getDefault())
val fileTimestampFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
private val hourMinuteFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

/**
 * Each threshold is now plus N days, moved to 13:00 by atNoon. For example, a date before 13:00
 * one day from now gets the today string, one before 13:00 two days from now gets tomorrow, and
 * any later date gets its weekday name.
 */
fun DateTime.relativeDayName(context: Context): String {
    val today = DateTime(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.time).atNoon()
    val tomorrow = DateTime(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) }.time).atNoon()
    val nextWeek = DateTime(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 7) }.time).atNoon()

    return when {
        before(today) -> context.getString(R.string.common_global_today).lowercase(Locale.getDefault()).capitalize()
        before(tomorrow) -> context.getString(R.string.common_global_tomorrow).lowercase(Locale.getDefault()).capitalize()
        before(nextWeek) -> weekdayName.capitalize()
        else -> weekdayName.capitalize()
    }
}

/**
 * Returns `true` if this [DateTime] is in the past.
 */
fun DateTime.isInPast(): Boolean = before(Calendar.getInstance().time)
/**
 * A getter named isInPast that takes a DateTime would clash on the JVM with the isInPast()
 * function, so the getter gets its own name.
 */
@get:JvmName("isInPastNow")
val DateTime.isInPast: Boolean get() = isInPast()

// convert date to "[received date] 13:00:00"
fun DateTime.atNoon(): DateTime {
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(this)

    // Keeps the calendar date and sets the time to 13:00:00.000 in the calendar's default time
    // zone.
    cal[Calendar.HOUR_OF_DAY] = 13
    cal[Calendar.MINUTE] = 0
    cal[Calendar.SECOND] = 0
    cal[Calendar.MILLISECOND] = 0
    val result: DateTime = DateTime(cal.time)
    Log.d("inc date: ", this.toJson())
    Log.d("res date: ", result.toJson())

    return result
}

val DateTime.weekdayName: String
    get() = run {
        val language = Locale.getDefault().language
        // Checks the language code: a code containing "en" gives English names, "fr" gives French,
        // and any other code, such as "it", gives German.
        if (language.contains("en", true)) {
            SimpleDateFormat("EEEE", Locale.ENGLISH).format(this)
        } else if (language.contains("fr", true)){
            SimpleDateFormat("EEEE", Locale.FRANCE).format(this)
        } else {
            SimpleDateFormat("EEEE", Locale.GERMAN).format(this)
        }
    }

/** The helpers above under the name that callers use, with the receiver first. */
object DateUtils {
    val isoDateFormat = ahoy.isoDateFormat
    val dayMonthFormat = ahoy.dayMonthFormat
    val yearFormat = ahoy.yearFormat
    val dayFormat = ahoy.dayFormat
    val monthFormat = ahoy.monthNameFormat
    val dateFormat = ahoy.swissDateFormat
    fun atNoon(date: DateTime) = date.atNoon()
    fun isInPast(date: DateTime) = date.isInPast()
    fun relativeDayName(date: DateTime, context: Context) = date.relativeDayName(context)
}
