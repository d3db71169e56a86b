/*
 * Represents the app becoming visible: the nested Builder tags itself with event type 1, and
 * build() wraps it in an AppShownEvent whose log() writes a fixed message through the inherited
 * logger.
 */
package app.capture;

import androidx.annotation.NonNull;

/**
 * Event logged when the app is shown
 */
public final class AppShownEvent extends AppEvent2 {
    public AppShownEvent(BaseEventBuilder builder) {
        super(builder);
    }

    @Override
    public final void log() {
        logger.log("App show");
    }

    public static final class Builder extends BaseEventBuilder {
        public Builder() {
            this.eventType = 1;
        }

        @NonNull
        @Override
        public final AppEvent2 build() {
            return new AppShownEvent(this);
        }
    }
}
