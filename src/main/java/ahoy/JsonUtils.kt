/*
 * Turns strings into typed values or UI output: an ISO timestamp into dd-MM-yyyy text, JSON into
 * Address, LocalCart, Profile or UserSessionLocal through instrumented Gson, dd.MM.yyyy text into
 * a Date, and any text into a toast. The parsers return null on failure instead of throwing, and
 * JsonUtils forwards to them with the string first.
 */
package ahoy

import android.content.Context
import android.view.Gravity
import android.widget.Toast

import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.api.LocalCart
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.api.UserSessionLocal

import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps the part before the first "T", or the whole string if there is none, parses it as
 * yyyy-MM-dd and formats it with dashedDateFormat, so "yyyy-MM-ddT…" becomes "dd-MM-yyyy". A parse
 * failure gives null.
 */
fun String.convertIsoToDotDate(): String? {
    val date = substringBefore("T")
    return try {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date)
    } catch (e: Exception) {
        null
    }?.let { dashedDateFormat.format(it) }
}

/**
 * Any exception from Gson, such as one for malformed JSON, becomes null, and the three parsers
 * below do the same.
 */
fun String.parseAddress(): Address? {
    return try {
        GsonInstrumentation.fromJson(Gson(), this, Address::class.java)
    } catch (e: Exception) {
        null
    }
}

fun String.parseLocalCart(): LocalCart? {
    return try {
        GsonInstrumentation.fromJson(Gson(), this, LocalCart::class.java)
    } catch (e: Exception) {
        null
    }
}

fun String.parseProfile(): Profile? {
    return try {
        GsonInstrumentation.fromJson(Gson(), this, Profile::class.java)
    } catch (e: Exception) {
        null
    }
}

fun String.parseUserSession(): UserSessionLocal? {
    return try {
        GsonInstrumentation.fromJson(Gson(), this, UserSessionLocal::class.java)
    } catch (e: Exception) {
        null
    }
}

fun String.showToast(mContext: Context, gravityInt: Int = Gravity.BOTTOM, yOffset: Int = 0) {
    Toast.makeText(mContext, this, Toast.LENGTH_SHORT).apply {
        setGravity(gravityInt, 0, yOffset)
        show()
    }
}

/** [text] as a toast, for the screens that pass the text first. */
@JvmName("showTextToast")
fun showToast(text: String, mContext: Context, gravityInt: Int = Gravity.BOTTOM, yOffset: Int = 0) = text.showToast(mContext, gravityInt, yOffset)

fun String.noOpToast(mContext: Context) {
}

/**
 * Removes sq brackets.
 */
fun String.stripBrackets() = replace("[", "").replace("]", "")

/**
 * Parses the Swiss format date [dd.MM.yyyy].
 */
fun String.parseSwissDate(): Date? {
    // DateFormat.parse stops at the first character it cannot match, so text after the date is
    // ignored.
    return try {
        SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).parse(this)
    } catch (e: Exception) {
        null
    }
}

/** The helpers above under the name that callers use, with the receiver first. */
object JsonUtils {
    fun parseProfile(json: String) = json.parseProfile()
    fun parseUserSession(json: String) = json.parseUserSession()
    fun parseLocalCart(json: String) = json.parseLocalCart()
    fun parseAddress(json: String) = json.parseAddress()
    fun parseSwissDate(date: String) = date.parseSwissDate()
    fun noOpToast(text: String, context: Context) = text.noOpToast(context)
}
