/*
 * Event producer with start and stop hooks; readEvents returns a non-null event list for a view
 * and a timestamp.
 */
package app.capture;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import ui.view.ViewLight;

public interface EventSource {
    void start();

    @NotNull
    List<BaseEvent> readEvents(@NotNull ViewLight view, long timestamp);

    void stop();
}
