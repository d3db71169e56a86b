package app.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

    public int getInt(@NonNull PreferencesKey key, int defaultValue) {
        return sharedPreferences.getInt(key.toString(), defaultValue);
    }

    public void putInt(@NonNull PreferencesKey key, int value) {
        sharedPreferences.edit().putInt(key.toString(), value).apply();
    }

    @Nullable
    public String getString(@NonNull PreferencesKey key, @Nullable String defaultValue) {
        return sharedPreferences.getString(key.toString(), defaultValue);
    }

    public void putString(@NonNull PreferencesKey key, @Nullable String value) {
        sharedPreferences.edit().putString(key.toString(), value).apply();
    }
}
