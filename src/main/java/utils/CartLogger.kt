package utils

import android.content.Context
import android.util.Log

/** The cart screen's trace of its lifecycle, in the debug log. */
object CartLogger {
    fun log(message: String, context: Context) {
        Log.d("CartLogger", "${context.packageName}: $message")
    }
}
