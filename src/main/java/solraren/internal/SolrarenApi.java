/*
 * Static entry points for reading the user id and reporting a screen view, each logging the call
 * first. getUserId reads through the shared SdkCore instance and falls back to a fixed string.
 * trackScreen always builds a screen event. Only when a context is set and tracking is enabled in
 * preferences does it record a timestamp, append the event to the shared ScreenEventQueue and
 * notify the queue's listener.
 */
package solraren.internal;

import androidx.annotation.NonNull;

import com.solraren.android.common.features.logging.CsLogger;
import com.solraren.android.common.features.preferences.PreferencesKey;

import app.capture.ConfigHolder;
import app.capture.ScreenEventQueue;
import app.capture.ScreenViewEvent;
import app.capture.SdkCore;
import app.preferences.PreferencesStore;

public final class SolrarenApi {
    @NonNull
    public static final CsLogger logger = new CsLogger("Solraren");

    /**
     * Every call throws, so the class is used only through its static members.
     */
    public SolrarenApi() {
        throw new UnsupportedOperationException("This class cannot be instantiated.");
    }

    public static String getUserId() {
        logger.log("CS_API, getUserId");
        CsLogger.info("User requested Solraren User ID.");
        SdkCore core = SdkCore.instance;
        // This is null when SdkCore.instance has not been set yet, which leads to the fallback
        // below.
        String userId = core != null ? core.components.userComponent.userIdRepository.getUserId() : null;
        if (userId != null) {
            CsLogger.info("Get user ID - User ID: %s", userId);
            return userId;
        }
        CsLogger.info("User ID Unknown. You need to opt-in.");
        // The method never returns null: a missing core and an unknown id both yield this literal.
        return "UNKNOWN";
    }

    public static void trackScreen(@NonNull String screenName) {
        String message = "CS_API, screenName = %s";
        Object[] args = new Object[1];
        args[0] = screenName;
        logger.debug(message, args);
        ScreenViewEvent.Builder screenEventBuilder = new ScreenViewEvent.Builder();
        screenEventBuilder.screenName = screenName;
        ScreenViewEvent screenEvent = new ScreenViewEvent(screenEventBuilder);
        ScreenEventQueue queue = ScreenEventQueue.getInstance();
        if (ConfigHolder.context != null) {
            // A missing TRACKING_ENABLE entry reads as false, so screens are dropped until
            // tracking is turned on, and the event built above is then discarded.
            if (ConfigHolder.preferencesStore.getBoolean(PreferencesKey.TRACKING_ENABLE, false)) {
                PreferencesStore preferencesStore = ConfigHolder.preferencesStore;
                PreferencesKey preferencesKey = PreferencesKey.SCREEN_TIMESTAMP;
                long currentTimeMillis = System.currentTimeMillis();
                // apply updates the in-memory preferences at once but writes to disk in the
                // background, so the stored timestamp can lag on disk.
                preferencesStore.getSharedPreferences().edit().putLong(preferencesKey.toString(), currentTimeMillis).apply();
                queue.pendingEvents.add(screenEvent);
                ScreenEventQueue.Listener listener = queue.listener;
                if (listener != null) {
                    // The listener receives the whole pending list, not just the new event; with
                    // no listener the event simply stays queued.
                    listener.onEventsQueued(queue.pendingEvents);
                }
            }
        }
    }
}
