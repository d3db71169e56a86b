/*
 * Reads the screen count and session id from SDK preferences under prefixed keys. It returns fixed
 * defaults when KeyFilter excludes a key.
 */
package app.capture;

import androidx.annotation.NonNull;

import q6.KeyFilter;

public final class SessionCounters {

    @NonNull
    public final SdkPreferences store;

    public SessionCounters(@NonNull final SdkPreferences store) {
        this.store = store;
    }

    public final int getScreenCount() {
        // An excluded key gives 0 without a read; a missing key also reads as 0.
        return !KeyFilter.isExcluded("screen_count")
            ? store.sharedPreferences.getInt(BasePreferences.prefixedKey("screen_count"), 0)
            : 0;
    }

    public final int getSessionId() {
        final String key = "sid";
        // make sure a value is there
        if (KeyFilter.isExcluded(key) || !store.sharedPreferences.contains(BasePreferences.prefixedKey(key))) {
            // Seeds sid with 1 when it is absent. This block also runs for an excluded key, and in
            // that case the read below returns 1 anyway.
            final int sessionId = 1;
            store.putInt(sessionId, key);
        }
        return !KeyFilter.isExcluded(key)
            ? store.sharedPreferences.getInt(BasePreferences.prefixedKey(key), 1)
            : 1;
    }

}
