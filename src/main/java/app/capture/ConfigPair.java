/*
 * Immutable pairing of a LegacyComponentHolder with a Payload, both set once at construction and
 * marked non-null.
 */
package app.capture;

import androidx.annotation.NonNull;

public final class ConfigPair {
    @NonNull
    public final LegacyComponentHolder first;
    @NonNull
    public final Payload second;

    public ConfigPair(@NonNull LegacyComponentHolder first, @NonNull Payload second) {
        this.first = first;
        this.second = second;
    }
}
