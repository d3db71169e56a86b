/*
 * Calls the stored function with the given context on every resolve.
 */
package app.ui

import android.content.Context

class LazyTextResolver(
    private val resolver: (Context) -> String,
) : ErrorMessage {
    override fun resolve(context: Context): String {
        return resolver(context)
    }
}
