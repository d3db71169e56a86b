package app.capture

import androidx.annotation.StringRes
import androidx.preference.SwitchPreferenceCompat
import androidx.preference.f_2
import com.solraren.android.common.features.preferences.PreferencesKey

class PreferenceSwitchBinder(val preferenceFragment: f_2, val preferenceDataStore: PreferenceValueProvider) {


    /**
     * Returns null when no preference exists for the key, and every later step is skipped. The
     * cast throws if the preference exists but is not a SwitchPreferenceCompat.
     */
    fun bindSwitchPreference(@StringRes resIdKey: Int, defaultValue: Boolean): SwitchPreferenceCompat? =
        preferenceFragment.b(preferenceFragment.t(resIdKey))
            .apply { this?.i = resIdKey }
            .apply { this?.c = preferenceDataStore }
            // This is only possible to invoke if we're sure that the type of preference is a Switch
            .let { it as SwitchPreferenceCompat? }
            .apply { this?.T(preferenceDataStore.preferencesStore.getBoolean(PreferencesKey.valueOf(preferenceFragment.t(resIdKey)), defaultValue)) }
}
