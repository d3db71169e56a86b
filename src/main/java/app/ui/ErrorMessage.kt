package app.ui

import android.content.Context

/** A text the sheet shows, resolved against a context when it is shown. */
interface ErrorMessage {
    fun resolve(context: Context): String
}
