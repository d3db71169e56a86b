package app.capture;

import c3.SystemClock2;

import kotlin.jvm.functions.Function1;

/**
 * Wraps an {@link ActivityEntry} together with the clock into a {@link TimedEntry}.
 */
public final class EventMapper implements Function1 {

    public final SystemClock2 dependency;

    public final ScrollContainers helper;

    public EventMapper(SystemClock2 clock, ScrollContainers jsonHelper){
        dependency = clock;
        helper = jsonHelper;
    }

    /**
     * Input must be an ActivityEntry; any other type throws ClassCastException.
     */
    @Override
    public final Object invoke(Object data) {
        final ActivityEntry entry = (ActivityEntry) data;
        return new TimedEntry(entry, dependency);
    }
}
