/*
 * Finds a switch preference in a preference fragment by the key string behind a resource id. It
 * gives that preference the shared data store and sets its checked state from the stored boolean.
 */
package app.capture

import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.preference.PreferenceFragmentCompat
import com.solraren.android.common.features.preferences.PreferencesKey

class PreferenceSwitchBinder(val preferenceFragment: PreferenceFragmentCompat, val preferenceDataStore: PreferenceValueProvider) {


    /**
     * Returns null when the fragment has no preference with that key. The cast throws if the
     * preference found is not a switch. The resource id is also reused as the preference's view
     * id, and defaultValue applies when nothing is stored for the key.
     */
    fun bindSwitchPreference(@StringRes resIdKey: Int, defaultValue: Boolean): SwitchPreferenceCompat? =
        preferenceFragment.findPreference<Preference>(preferenceFragment.getString(resIdKey))
            .apply { this?.setViewId(resIdKey) }
            .apply { this?.preferenceDataStore = this@PreferenceSwitchBinder.preferenceDataStore }
            // This is only possible to invoke if we're sure that the type of preference is a Switch
            .let { it as SwitchPreferenceCompat? }
            .apply { this?.isChecked = this@PreferenceSwitchBinder.preferenceDataStore.preferencesStore.getBoolean(PreferencesKey.valueOf(preferenceFragment.getString(resIdKey)), defaultValue) }
}
