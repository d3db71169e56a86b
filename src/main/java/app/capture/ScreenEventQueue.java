package app.capture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens sent through the public API, kept until the SDK's listener takes them.
 */
public final class ScreenEventQueue {
    private static final ScreenEventQueue INSTANCE = new ScreenEventQueue();

    @NonNull
    public final List<ScreenViewEvent> pendingEvents = new ArrayList<>();

    @Nullable
    public Listener listener;

    @NonNull
    public static ScreenEventQueue getInstance() {
        return INSTANCE;
    }

    public interface Listener {
        void onEventsQueued(@NonNull List<ScreenViewEvent> events);
    }
}
