/*
 * Wraps a SharedPreferences so that values are read and written by PreferencesKey, and passes each
 * change of a stored key on to the listeners map. The constructor registers one change listener,
 * which calls every listener in turn with the changed key. Writes use apply(), which updates the
 * in-memory values at once and saves them to disk later, so a read right after a put already sees
 * the new value.
 */
package app.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solraren.android.common.features.preferences.PreferencesKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's preferences, read by PreferencesKey. A key's value is stored under key.toString().
 */
public class PreferencesStore {
    @NonNull
    private final SharedPreferences sharedPreferences;

    /** The listeners told of each key whose value changes (the values are unused). */
    @NonNull
    public final Map<OnKeyChangedListener, Boolean> listeners = new LinkedHashMap<>();

    // SharedPreferences keeps its listeners weakly: this one lives as long as the store.
    private final SharedPreferences.OnSharedPreferenceChangeListener changeListener = (shared, key) -> {
        // Iterates over a copy, so a listener that adds or removes listeners during the call
        // doesn't break the loop; one added then is first told of the next change.
        for (OnKeyChangedListener listener : new ArrayList<>(listeners.keySet())) {
            listener.onKeyChanged(key);
        }
    };

    public PreferencesStore(@NonNull SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        sharedPreferences.registerOnSharedPreferenceChangeListener(changeListener);
    }

    public interface OnKeyChangedListener {
        void onKeyChanged(String key);
    }

    @NonNull
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public boolean getBoolean(@NonNull PreferencesKey key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key.toString(), defaultValue);
    }

    public void putBoolean(@NonNull PreferencesKey key, boolean value) {
        sharedPreferences.edit().putBoolean(key.toString(), value).apply();
    }

    public int getInt(@NonNull PreferencesKey key, int defaultValue) {
        return sharedPreferences.getInt(key.toString(), defaultValue);
    }

    public void putInt(@NonNull PreferencesKey key, int value) {
        sharedPreferences.edit().putInt(key.toString(), value).apply();
    }

    public long getLong(@NonNull PreferencesKey key, long defaultValue) {
        return sharedPreferences.getLong(key.toString(), defaultValue);
    }

    @Nullable
    public String getString(@NonNull PreferencesKey key, @Nullable String defaultValue) {
        return sharedPreferences.getString(key.toString(), defaultValue);
    }

    /**
     * A null value is passed on as is; in SharedPreferences a null string removes the key, so a
     * later getString returns its default.
     */
    public void putString(@NonNull PreferencesKey key, @Nullable String value) {
        sharedPreferences.edit().putString(key.toString(), value).apply();
    }
}
