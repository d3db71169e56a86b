package com.solraren.android.common.features.preferences;

/**
 * Keys of the SDK's preferences. Each value is stored under the key's name.
 */
public enum PreferencesKey {
    TRACKING_ENABLE,
    SCREEN_TIMESTAMP,
    SESSION_ID,
    SCREEN_NUMBER,
    USER_ID,
    RAW_CONFIGURATION_AS_JSON,
    CLIENT_MODE_GOD_MODE,
    RECORDING_RATE,
    SESSION_REPLAY_DEFAULT_MASKING,
    VERBOSE_LOG,
    CLIENT_MODE_ACTIVATION_STATE;

    /** Whether [key] is the name this key's value is stored under. */
    public boolean isEqualTo(String key) {
        return toString().equals(key);
    }
}
