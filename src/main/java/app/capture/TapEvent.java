/*
 * Makes a tap event: the builder sets type 6 and collects the path and flag, and build passes it
 * to the constructor, which copies both into final fields that log prints.
 */
package app.capture;

import androidx.annotation.NonNull;

/**
 * A tap (type 6) on the view at targetPath; unresponsive when that view has no click listener.
 */
public final class TapEvent extends AppEvent2 {
    @NonNull
    public final String targetPath;
    public final boolean unresponsive;

    public TapEvent(@NonNull Builder builder) {
        super(builder);
        this.targetPath = builder.targetPath;
        this.unresponsive = builder.unresponsive;
    }

    @Override
    public void log() {
        logger.debug("Tap - Target: %s - unresponsive: %s", targetPath, unresponsive);
    }

    public static final class Builder extends BaseEventBuilder {
        /**
         * This stays empty until a caller sets it, so a built tap without a path logs an empty
         * target.
         */
        @NonNull
        public String targetPath = "";
        public boolean unresponsive;

        public Builder() {
            this.eventType = 6;
        }

        @NonNull
        @Override
        public AppEvent2 build() {
            return new TapEvent(this);
        }
    }
}
