package app.capture;

import androidx.annotation.Nullable;

/**
 * A touch event handed to the SDK, or the error that took its place.
 */
public final class MotionEventResult<T> implements OptionalValue<T> {
    @Nullable
    public final T value;
    @Nullable
    public final Throwable error;

    public MotionEventResult(@Nullable T value, @Nullable Throwable error) {
        this.value = value;
        this.error = error;
    }

    @Override
    public boolean isPresent() {
        return value != null;
    }

    @Override
    public T get() {
        return value;
    }
}
