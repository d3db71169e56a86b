/*
 * Long-press event carrying the target view path taken from its builder. Dispatch logs the value
 * that ScrollContainers.lastPathSegment returns for that target. Builders use type code 8, and
 * their target field must be assigned before build().
 */
package app.capture;

import androidx.annotation.NonNull;

import com.solraren.android.common.features.logging.CsLogger;

public final class LongPressEvent extends AppEvent2 {

    public final @NonNull String target;

    /**
     * Indicates that a {@link LongPressEvent} has been detected
     */
    @Override
    public final void dispatch() {
        CsLogger.info("Long press - Target: {Last view info: %s}",
                ScrollContainers.lastPathSegment(target));
    }

    public LongPressEvent(Builder builder) {
        super(builder);
        // Copied from the builder once; later changes to the builder's field do not reach this
        // final field.
        this.target = builder.target;
    }

    /**
     * Builder class for {@link LongPressEvent} buildup
     */
    public static final class Builder extends BaseEventBuilder {
        public @NonNull String target;

        public Builder() {
            super();
            eventType = 8;
        }

        @NonNull
        @Override
        public final AppEvent2 build() {
            return new LongPressEvent(this);
        }
    }

}
