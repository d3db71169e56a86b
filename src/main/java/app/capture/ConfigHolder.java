package app.capture;

import android.content.Context;

import androidx.annotation.Nullable;

import com.solraren.android.common.features.preferences.PreferencesKey;
import com.solraren.android.internal.features.config.models.JsonConfig;

import org.json.JSONException;

import app.preferences.PreferencesStore;

/**
 * The SDK's process-wide configuration. Both fields stay null until the SDK is started.
 */
public final class ConfigHolder {
    @Nullable
    public static Context context;

    @Nullable
    public static PreferencesStore preferencesStore;

    /**
     * The configuration stored in the SDK's preferences, or null when there is none that can be
     * read.
     */
    @Nullable
    public JsonConfig.RootConfig getRootConfig() {
        String raw = preferencesStore != null
                ? preferencesStore.getString(PreferencesKey.RAW_CONFIGURATION_AS_JSON, null) : null;
        try {
            return raw != null ? JsonConfig.parse(raw) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
