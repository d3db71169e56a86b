package app.capture;

import androidx.annotation.NonNull;

import com.solraren.android.common.features.logging.CsLogger;

/**
 * An event the SDK records. Each event logs itself when it is dispatched into the session.
 */
public abstract class AppEvent2 {
    @NonNull
    public final CsLogger logger = new CsLogger();

    /**
     * The screen number the builder was given.
     */
    public final int number;

    /**
     * The builder's type code, and when the builder was made.
     */
    public final int type;
    public final long timestamp;

    public AppEvent2(@NonNull BaseEventBuilder builder) {
        this.number = builder.screenNumber;
        this.type = builder.eventType;
        this.timestamp = builder.timestamp;
    }

    public void log() {
    }

    /**
     * Called as the event goes into the session.
     */
    public void dispatch() {
        log();
    }

    /**
     * Collects an event's values. Each subclass sets its type code and builds its event.
     */
    public abstract static class BaseEventBuilder<T extends AppEvent2> {
        public int eventType;
        public int screenNumber;
        public final long timestamp = System.currentTimeMillis();

        @NonNull
        public abstract T build();
    }
}
