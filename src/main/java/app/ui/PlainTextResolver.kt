/*
 * Resolves to the same fixed text whatever context is passed.
 */
package app.ui

import android.content.Context

class PlainTextResolver(val text: String) : ErrorMessage {
    override fun resolve(context: Context) = text
}
