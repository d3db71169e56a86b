/*
 * Carries a builder's key and value into an event of type 18, which EventSerializer writes as k
 * and v and which is logged at debug level when dispatched.
 */
package app.capture;

import androidx.annotation.NonNull;

/**
 * Event of a dynamic variable sent through the public API: a key and its value.
 */
public final class DynamicVarEvent extends AppEvent2 {
    public final String key;
    public final String value;

    public DynamicVarEvent(@NonNull Builder builder) {
        super(builder);
        this.key = builder.key;
        this.value = builder.value;
    }

    @Override
    public void log() {
        logger.debug("Dynamic var - key: %s - value: %s", key, value);
    }

    public static final class Builder extends ReservoirItem.Builder {
        public String key;
        public String value;

        public Builder() {
            // Set in the constructor, so build passes type 18 unless a caller changes eventType.
            this.eventType = 18;
        }

        @NonNull
        @Override
        public AppEvent2 build() {
            return new DynamicVarEvent(this);
        }
    }
}
