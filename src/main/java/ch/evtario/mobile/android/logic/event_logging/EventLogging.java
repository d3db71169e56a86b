package ch.evtario.mobile.android.logic.event_logging;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class EventLogging {

    /**
     * Starts as an empty string, never null.
     */
    @NotNull
    public String eventName = "";

    public EventLogging() {
        new HashMap<>();
    }
}
