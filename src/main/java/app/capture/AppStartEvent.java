/*
 * App-start event of type 0. Its builder fixes eventType at 0 and builds an AppStartEvent, whose
 * log call writes a fixed info line.
 */
package app.capture;

import androidx.annotation.NonNull;

import com.solraren.android.common.features.logging.CsLogger;

public final class AppStartEvent extends AppEvent2 {
    @Override
    public final void log() {
        Object[] objArr = new Object[0];
        CsLogger.info("App start", objArr);
    }

    public AppStartEvent(BaseEventBuilder builder) {
        super(builder);
    }

    public static final class Builder extends BaseEventBuilder {
        public Builder() {
            // Matches case 0 in EventBuilderFactory.createBuilder.
            eventType = 0;
        }

        @Override // app.capture.BaseEventBuilder
        @NonNull
        public final AppEvent2 build() {
            return new AppStartEvent(this);
        }
    }
}
