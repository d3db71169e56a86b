/*
 * Registers itself with the preferences store when constructed and turns changes to selected keys
 * into calls on the start/stop rules. Force-start passes neither flag. The screen-number key
 * passes focus only on the first screen. Session, configuration, tracking, forget-me and
 * replay-mode keys pass both flags, and other keys are ignored.
 */
package app.capture

import app.preferences.PreferencesStore
import com.solraren.android.common.features.preferences.PreferencesKey

internal class SessionStartStopListener(
    val preferencesStore: PreferencesStore,
    val startStopRules: StartStopRules
) : PreferencesStore.PreferenceChangeListener {
    init {
        preferencesStore.listeners[this] = true
    }

    override fun onPreferenceChanged(key: String) {
        when {
            key == PreferencesKey.SESSION_REPLAY_FORCE_START.toString() -> {
                startStopRules.update(isFocusGained = false, isPreferenceChanged = false)
            }
            key == PreferencesKey.SCREEN_NUMBER.toString() -> {
                // A stored screen number of 1 gives isFocusGained true, while 0 (the default when
                // unset) or 2 gives false.
                val firstScreen = preferencesStore.getInt(PreferencesKey.SCREEN_NUMBER, 0) == 1
                startStopRules.update(isFocusGained = firstScreen, isPreferenceChanged = false)
            }
            key == PreferencesKey.SESSION_ID.toString() ||
                key == PreferencesKey.RAW_CONFIGURATION_AS_JSON.toString() ||
                key == PreferencesKey.CLIENT_MODE_GOD_MODE.toString() ||
                key == PreferencesKey.TRACKING_ENABLE.toString() ||
                key == PreferencesKey.FORGET_ME.toString() ||
                key == PreferencesKey.LOCAL_SESSION_REPLAY_MODE.toString() -> {
                startStopRules.update(isFocusGained = true, isPreferenceChanged = true)
            }
        }
    }
}
