/*
 * Keeps one EventBuffer per AccessTokenAppIdPair in a map, creating a buffer the first time a key
 * is seen and appending incoming persisted events to it. Counts are summed across every buffer.
 * Each of the four methods is synchronized on the store, and getEventCount also locks each buffer
 * while reading it.
 */
package app.events

import appcontext.AppContextProvider
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.PersistedEvents
import config.ConfigStore
import crash.CrashGuard

class EventStore {
    val stateMap: HashMap<AccessTokenAppIdPair, EventBuffer> = HashMap()

    @Synchronized
    fun addEvents(eventsToPersist: PersistedEvents) {
        // Events whose key gets no buffer, because getOrCreateEventBuffer returned null, are
        // dropped without notice.
        for ((key, value) in eventsToPersist.c()) {
            val eventBuffer = getOrCreateEventBuffer(key)
            if (eventBuffer != null) {
                for (event in value) {
                    eventBuffer.add(event)
                }
            }
        }
    }

    @Synchronized
    fun getEventCount(): Int {
        var count = 0
        for (eventBuffer in stateMap.values) {
            // A buffer that CrashGuard flags, or whose size read throws, adds 0. For example,
            // buffers of 3 and 5 events plus one flagged buffer give 8.
            val size = synchronized(eventBuffer) {
                if (CrashGuard.isCrashing(eventBuffer)) {
                    0
                } else {
                    try {
                        eventBuffer.events.size
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(eventBuffer, e)
                        0
                    }
                }
            }
            count += size
        }
        return count
    }

    @Synchronized
    fun getOrCreateEventBuffer(accessTokenAppId: AccessTokenAppIdPair): EventBuffer? {
        // An existing buffer is reused. Otherwise one is built from the app context's ConfigStore.
        // If that store is null, nothing is recorded and the caller gets null.
        var accessTokenAppIdBuffer: EventBuffer? = stateMap[accessTokenAppId]
        if (accessTokenAppIdBuffer == null) {
            val context = AppContextProvider.getContext()
            val configStore = ConfigStore.Factory.create(context)
            if (configStore != null) {
                accessTokenAppIdBuffer = EventBuffer(
                    configStore,
                    AppEventsLogger.a_2.a(
                        context
                    )
                )
            }
        }
        if (accessTokenAppIdBuffer == null) {
            return null
        }
        stateMap[accessTokenAppId] = accessTokenAppIdBuffer
        return accessTokenAppIdBuffer
    }

    /**
     * HashMap.keys is a live view, not a snapshot, so later additions show through it, and reading
     * it happens outside this lock.
     */
    @Synchronized
    fun getKeys(): Set<AccessTokenAppIdPair> = stateMap.keys
}
