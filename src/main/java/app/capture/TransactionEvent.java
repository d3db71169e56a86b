package app.capture;

import androidx.annotation.NonNull;

import com.solraren.android.api.model.Transaction;

/**
 * Event of a payment transaction sent through the public API.
 */
public final class TransactionEvent {

    public static final class Builder extends ReservoirItem.Builder {
        public float value;
        public String currency;
        public String id;

        /**
         * Copies the transaction's value, currency and id into this builder.
         */
        public void bind(@NonNull Transaction transaction) {
            value = transaction.getValue();
            currency = transaction.getCurrency();
            id = transaction.getId();
        }
    }
}
