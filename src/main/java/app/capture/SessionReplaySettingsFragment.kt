/*
 * Builds the developer mode's settings screen from an XML preference resource and binds three
 * switches to the SDK's stored preferences. Its exit entry turns the mode off in that store and
 * closes the hosting activity.
 */
package app.capture

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import ch.evtario.mobile.android.R
import com.solraren.android.common.features.preferences.PreferencesKey
import com.solraren.android.internal.features.clientmode.ui.settings.CustomPreference

/**
 * The developer (client) mode's settings: switches over the SDK's preferences (god mode, the
 * replay's default masking, the verbose log), and the way out of the mode.
 */
class SessionReplaySettingsFragment : PreferenceFragmentCompat() {
    lateinit var setupCustomPreferenceDateStore: PreferenceSwitchBinder

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.solraren_preferences, rootKey)
        // This throws while preferencesStore is still null; SdkCore.start is what sets it, so the
        // SDK must be started before this screen is created.
        val store = ConfigHolder.preferencesStore!!
        setupCustomPreferenceDateStore = PreferenceSwitchBinder(this, PreferenceValueProvider(store))
        setupCustomPreferenceDateStore.bindSwitchPreference(R.string.solraren_god_mode_key, false)
        setupCustomPreferenceDateStore.bindSwitchPreference(R.string.solraren_default_masking_key, true)
        setupCustomPreferenceDateStore.bindSwitchPreference(R.string.solraren_verbose_log_key, false)
        findPreference<CustomPreference>(getString(R.string.solraren_disable_in_app_feature_key))
            ?.setOnPreferenceClickListener {
                // The activation state is stored as off before the activity finishes; returning
                // true marks the click as handled.
                store.putBoolean(PreferencesKey.CLIENT_MODE_ACTIVATION_STATE, false)
                requireActivity().finish()
                true
            }
    }
}
