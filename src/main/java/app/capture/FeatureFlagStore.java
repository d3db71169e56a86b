/*
 * Reads boolean feature flags from the preferences file named cs_feature_flags, turning each key
 * into a flag entry. Keys that are missing resolve to false, and so do keys whose stored value is
 * not boolean.
 */
package app.capture;

import android.content.Context;

import androidx.annotation.NonNull;

import com.solraren.android.common.features.logging.CsLogger;

public final class FeatureFlagStore extends PrefsBackedStore {

    public final CsLogger logger = new CsLogger(FeatureFlagStore.class.getCanonicalName());

    public FeatureFlagStore(@NonNull final Context context) {
        super(context, "cs_feature_flags");
    }

    @NonNull
    @Override
    public final Entry createDefault() {
        // The fallback entry uses the key NONE with the flag off.
        return new FlagEntry("NONE", false);
    }

    @Override
    public final Entry convert(@NonNull String key) {

        boolean value = false;
        // Looks the key up among all stored entries; an absent key gives null, so the flag stays
        // false.
        Object matchedKey = prefs.getAll()
            .get(key);
        if (matchedKey != null) {
            try {
                // A stored value that is not a Boolean throws ClassCastException on this cast; it
                // is logged with the key, and the flag stays false.
                value = (boolean) matchedKey;
            } catch (ClassCastException e) {
                logger.warnWithException(
                        "Only boolean values should be stored in this file, The value of %s key is not boolean",
                        e, key);
            }
        }
        return new FlagBase(key, value);
    }
}
