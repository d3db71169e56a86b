package app.capture

import androidx.preference.PreferenceDataStore
import app.preferences.PreferencesStore
import com.solraren.android.common.features.preferences.PreferencesKey

/** The settings' switches read and write the SDK's preferences: a switch's key names its PreferencesKey. */
class PreferenceValueProvider(val preferencesStore: PreferencesStore) : PreferenceDataStore() {
    override fun getBoolean(key: String?, defValue: Boolean) =
        preferencesStore.getBoolean(PreferencesKey.valueOf(key!!), defValue)

    override fun putBoolean(key: String?, value: Boolean) =
        preferencesStore.putBoolean(PreferencesKey.valueOf(key!!), value)
}
