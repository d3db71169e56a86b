/*
 * Bundles a preferences store with the configuration, and builds a UserIdProvider over that same
 * store.
 */
package app.capture

import app.preferences.PreferencesStore

internal class PreferencesHolder(
    val preferencesStore: PreferencesStore,
    val configuration: ConfigHolder
) {
    val preferenceCache = UserIdProvider(preferencesStore)
}
