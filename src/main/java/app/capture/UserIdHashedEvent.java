/*
 * Event for the hashed user identifier. The Builder sets event type 22 and holds the hash, build()
 * copies it into the event, and log() appends it to a fixed message.
 */
package app.capture;

import org.jetbrains.annotations.NotNull;

/**
 * Event logged when the hashed user identifier has been sent.
 */
public final class UserIdHashedEvent extends AppEvent2 {

    @NotNull
    public final String hashedUserId;

    public UserIdHashedEvent(@NotNull Builder builder) {
        super(builder);
        this.hashedUserId = builder.hashedUserId;
    }

    @Override
    public final void log() {
        logger.info("User identifier hashed sent " + hashedUserId);
    }

    public static final class Builder extends BaseEventBuilder {

        @NotNull
        public String hashedUserId = "";

        public Builder() {
            this.eventType = 22;
        }

        @Override
        public final AppEvent2 build() {
            return new UserIdHashedEvent(this);
        }
    }
}
