package ahoy

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager

import ch.evtario.mobile.android.api.Ribbon
import ch.evtario.mobile.android.api.RibbonData

import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import com.fredporciuncula.flow.preferences.FlowSharedPreferences

/** Deletes the given file. If [file] is a directory, deletes all of its contents also. */
fun deleteRecursively(file: File?): Boolean = when {
    // Children go first because File.delete fails on a non-empty directory; all stops at the first
    // failed child, leaving the directory in place.
    file?.isDirectory == true -> file.list().all { fileName ->
        deleteRecursively(File(file, fileName))
    } && file.delete()
    // A null or nonexistent file returns false.
    file?.isFile == true -> file.delete()
    else -> false
}

/**
 * Returns the current time formatted as `yyyy-MM-dd'T'HH:mm:ss.SSSZ` in the default locale.
 */
val Context.currentTimestamp: String
    get() {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault())
        return sdf.format(Calendar.getInstance().time)
    }

/**
 * Opens the app settings screen in the system settings.
 */
fun Context.openAppSettings() {
    // The package URI set below makes this open this app's own details page.
    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")

    // Needed when this Context is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    val uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    startActivity(intent)
}

/**
 * Saves the flag for whether the cart sync is finished.
 */
fun Context.saveCartSyncFinished(cartSyncFinished: Boolean) {
    // Anything reading this flag must use the same key string.
    FlowSharedPreferences(
        PreferenceManager.getDefaultSharedPreferences(this)
    ).getBoolean("cart sync is finished", true).set(cartSyncFinished)
}

/**
 * Builds a new Gson on each call and serializes through the New Relic instrumentation wrapper.
 */
fun Any.toJson(): String = GsonInstrumentation.toJson(Gson(), this)

/**
 * A null receiver gives null.
 */
fun Ribbon?.toRibbonData(): RibbonData? = this?.let {
    RibbonData(
        text,
        name,
        backgroundColor,
        textColor
    )
}

/** The helpers above under the name that callers use, with the receiver first. */
object AppUtils {
    fun toJson(any: Any) = any.toJson()
    fun currentTimestamp(context: Context) = context.currentTimestamp
    fun openAppSettings(context: Context) = context.openAppSettings()
    fun saveCartSyncFinished(context: Context, cartSyncFinished: Boolean) = context.saveCartSyncFinished(cartSyncFinished)
}
