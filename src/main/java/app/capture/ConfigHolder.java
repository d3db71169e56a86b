package app.capture;

import android.content.Context;

import androidx.annotation.Nullable;

import app.preferences.PreferencesStore;

/**
 * The SDK's process-wide configuration. Both fields stay null until the SDK is started.
 */
public final class ConfigHolder {
    @Nullable
    public static Context context;

    @Nullable
    public static PreferencesStore preferencesStore;
}
