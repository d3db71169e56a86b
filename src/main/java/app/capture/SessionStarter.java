/*
 * On start, reads the first entry from the provider. Only when that entry's builder has kind 1
 * does it copy the session id and screen count from the tracker's counters into the tracker and
 * log the new session number.
 */
package app.capture;

import java.util.List;

import com.solraren.android.common.features.logging.SdkLogger;

public final class SessionStarter implements Startable {
    public final SessionTracker session;
    public final EventProvider sources;

    public SessionStarter(SessionTracker sessionTracker, EventProvider eventProvider) {
        this.session = sessionTracker;
        this.sources = eventProvider;
    }

    @Override
    public final void start() {
        SessionTracker sessionTracker = session;
        List events = (List) sources.get();
        // An empty list, a null first entry, a missing builder or any other kind leaves the
        // tracker's numbers untouched. Only the first element is examined.
        if (events.isEmpty()) {
            return;
        }
        Entry nada = (Entry) events.get(0);
        if (nada == null) {
            return;
        }
        Entry.Builder entryBuilder = nada.builder;
        if (entryBuilder == null || entryBuilder.kind != 1) {
            return;
        }
        SessionCounters counters = sessionTracker.sessionCounters;
        sessionTracker.sessionNumber = counters.getSessionId();
        sessionTracker.screenNumber = counters.getScreenCount();
        Object[] objArr = new Object[1];
        objArr[0] = sessionTracker.sessionNumber;
        SdkLogger.info("Starting session number: %d", objArr);
    }
}
