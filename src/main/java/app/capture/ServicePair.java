/*
 * Immutable pairing of a SystemClock2 with a ScrollContainers instance, both set once in the
 * constructor and declared non-null.
 */
package app.capture;

import androidx.annotation.NonNull;

import clock.SystemClock2;

public final class ServicePair {
    @NonNull
    public final SystemClock2 clock;
    @NonNull
    public final ScrollContainers service;

    public ServicePair(@NonNull SystemClock2 systemClock, @NonNull ScrollContainers scrollContainers) {
        this.clock = systemClock;
        this.service = scrollContainers;
    }
}
