package ch.evtario.mobile.android.logic.event_logging;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class EventLogging {

    /**
     * Starts as an empty string, never null.
     */
    @NotNull
    public String eventName = "";

    /** When the event happened, as the app's timestamp text. */
    public String occurredAt = "";

    /** The event's fields, such as the channel, referrer and ids. */
    public Map<String, Object> properties;

    public EventLogging() {
        properties = new HashMap<>();
    }
}
