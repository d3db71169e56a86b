/*
 * Groups the context, window manager and preferences store into read-only properties.
 */
package app.capture

import android.content.Context
import android.view.WindowManager

import app.preferences.PreferencesStore

internal class WindowInfoHolder(
    val context: Context,
    val windowManager: WindowManager,
    val preferenceStore: PreferencesStore,
)
