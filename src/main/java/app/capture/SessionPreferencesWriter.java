/*
 * Copies the session id, the screen number and the configured user id from SDK preferences into
 * the core module's preferences store. The store is read from CoreModule's static field right
 * after getInstance(context). Each write takes its values fresh from SessionCounters and the
 * uid_config preference.
 */
package app.capture;

import android.content.Context;

import androidx.annotation.NonNull;

import com.solraren.android.common.features.preferences.PreferencesKey;

import l6.PreferencesStore;
import q6.KeyFilter;

public final class SessionPreferencesWriter {

    @NonNull
    public final PreferencesStore preferences;

    @NonNull
    public final SdkPreferences store;

    public SessionPreferencesWriter(@NonNull final Context context,
                                    @NonNull final SdkPreferences store) {

        // initialises the module before its preferences store is read
        CoreModule.getInstance(context);
        preferences = CoreModule.preferencesStore;
        this.store = store;
    }

    public final void write(@NonNull final SessionCounters sessionCounters,
                            @NonNull final DeviceInfoSource userIdProvider) {
        // getSessionId writes sid=1 first if the value is absent, so this call can change SDK
        // preferences.
        final int sessionId = sessionCounters.getSessionId();
        preferences.putInt(PreferencesKey.SESSION_ID,
                sessionId);
        final int screenNumber = sessionCounters.getScreenCount();
        preferences.putInt(PreferencesKey.SCREEN_NUMBER,
                screenNumber);
        userIdProvider.getUserId();
        // An excluded or unset uid_config key makes USER_ID be written as null.
        final String apiUserId = !KeyFilter.isExcluded("uid_config")
            ? store.sharedPreferences.getString(BasePreferences.prefixedKey("uid_config"), null)
            : null;
        preferences.putString(PreferencesKey.USER_ID, apiUserId);
    }
}
