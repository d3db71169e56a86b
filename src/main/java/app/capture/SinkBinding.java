/*
 * Snapshot callback that only holds a capture use case and a CaptureRect, with no behavior of its
 * own.
 */
package app.capture;

public final class SinkBinding implements RecyclerViewCaptureUseCase.SnapshotCallback {
    public final RecyclerViewCaptureUseCase sink;
    public final CaptureRect listener;

    public SinkBinding(
            RecyclerViewCaptureUseCase sink,
            CaptureRect captureRect) {
        this.sink = sink;
        this.listener = captureRect;
    }
}
