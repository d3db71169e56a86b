/*
 * Represents the app going to the background. The builder tags events with type code 2 and builds
 * an AppHideEvent from itself. Dispatching writes one info log line.
 */
package app.capture;

import androidx.annotation.NonNull;

import com.solraren.android.common.features.logging.CsLogger;

public final class AppHideEvent extends AppEvent2 {

    /**
     * Indicates that an {@link AppHideEvent} has been detected
     */
    @Override
    public final void dispatch() {
        CsLogger.info("App hide");
    }

    public AppHideEvent(AppEvent2.BaseEventBuilder builder) {
        super(builder);
    }

    /**
     * Builder class for {@link AppHideEvent} buildup
     */
    public static final class Builder extends AppEvent2.BaseEventBuilder {
        public Builder() {
            super();
            // Sets the inherited type code before build() hands this builder to the AppHideEvent
            // constructor.
            eventType = 2;
        }

        @NonNull
        @Override
        public final AppEvent2 build() {
            return new AppHideEvent(this);
        }
    }

}
