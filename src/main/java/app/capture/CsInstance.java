package app.capture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The running SDK instance. instance stays null while the SDK was never started.
 */
public final class CsInstance {
    @Nullable
    public static CsInstance instance;

    /**
     * What the public API hands its events to.
     */
    @NonNull
    public final ConfigPair tracker;

    public CsInstance(@NonNull ConfigPair tracker) {
        this.tracker = tracker;
    }
}
