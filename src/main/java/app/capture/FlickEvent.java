package app.capture;

import androidx.annotation.NonNull;

/**
 * A fast swipe (type 10) from the view at targetPath: its direction (1 up, 2 down, 3 left, 4
 * right), distance in dp and velocity in dp per second.
 */
public final class FlickEvent extends AppEvent2 {
    @NonNull
    public final String targetPath;
    public final int fingerDirection;
    public final double distance;
    public final double velocity;

    public FlickEvent(@NonNull Builder builder) {
        super(builder);
        this.targetPath = builder.targetPath;
        this.fingerDirection = builder.fingerDirection;
        this.distance = builder.distance;
        this.velocity = builder.velocity;
    }

    @Override
    public void log() {
        logger.debug("Flick - direction: %d - Target: %s", fingerDirection, targetPath);
    }

    public static final class Builder extends BaseEventBuilder {
        @NonNull
        public String targetPath = "";
        public int fingerDirection;
        public double distance;
        public double velocity;

        public Builder() {
            this.eventType = 10;
        }

        @NonNull
        @Override
        public AppEvent2 build() {
            return new FlickEvent(this);
        }
    }
}
