package app.capture

import preferences.PreferencesStore

class PreferencesHolder(
    val preferencesStore: PreferencesStore,
    val configuration: ConfigHolder2
) {
    /**
     * Built once per holder over the same store, so both read the same values.
     */
    val preferenceCache = UserIdProvider(preferencesStore)
}
