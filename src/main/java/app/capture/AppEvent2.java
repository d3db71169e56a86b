package app.capture;

import androidx.annotation.NonNull;

import com.solraren.android.common.features.logging.CsLogger;

/**
 * An event the SDK records. Each event logs itself.
 */
public abstract class AppEvent2 {
    @NonNull
    public final CsLogger logger = new CsLogger();

    /**
     * The screen number the builder was given.
     */
    public final int number;

    public AppEvent2(@NonNull BaseEventBuilder builder) {
        this.number = builder.screenNumber;
    }

    public abstract void log();

    /**
     * Collects an event's values. Each subclass sets its type code and builds its event.
     */
    public abstract static class BaseEventBuilder<T extends AppEvent2> {
        public int eventType;
        public int screenNumber;

        @NonNull
        public abstract T build();
    }
}
