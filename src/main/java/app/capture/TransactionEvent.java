/*
 * Makes a reservoir event from a public API transaction: the builder, of type 16, takes the value,
 * currency and id through bind, and build passes it to the constructor, which copies them into
 * final fields for logging.
 */
package app.capture;

import androidx.annotation.NonNull;

import com.solraren.android.api.model.Transaction;

/**
 * Event of a payment transaction sent through the public API.
 */
public final class TransactionEvent extends AppEvent2 {
    public final float value;
    public final String currency;
    public final String id;

    public TransactionEvent(@NonNull Builder builder) {
        super(builder);
        this.value = builder.value;
        this.currency = builder.currency;
        this.id = builder.id;
    }

    @Override
    public void log() {
        logger.debug("Transaction - value: %s - currency: %s - id: %s", value, currency, id);
    }

    public static final class Builder extends ReservoirItem.Builder {
        /**
         * These stay unset until bind runs; an event built before that has a value of 0 and a null
         * currency and id.
         */
        public float value;
        public String currency;
        public String id;

        public Builder() {
            this.eventType = 16;
        }

        /**
         * Copies the transaction's value, currency and id into this builder.
         */
        public void bind(@NonNull Transaction transaction) {
            value = transaction.getValue();
            currency = transaction.getCurrency();
            id = transaction.getId();
        }

        @NonNull
        @Override
        public AppEvent2 build() {
            return new TransactionEvent(this);
        }
    }
}
