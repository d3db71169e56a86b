package app.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.solraren.android.common.features.preferences.PreferencesKey;

/**
 * The SDK's preferences, read by PreferencesKey. A key's value is stored under key.toString().
 */
public class PreferencesStore {
    @NonNull
    private final SharedPreferences sharedPreferences;

    public PreferencesStore(@NonNull SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @NonNull
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public boolean getBoolean(@NonNull PreferencesKey key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key.toString(), defaultValue);
    }
}
