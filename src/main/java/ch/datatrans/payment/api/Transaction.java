package ch.datatrans.payment.api;

/**
 * A payment to run from a mobile token that the merchant's server got from the gateway. The app
 * sets its options and listener, then hands it to TransactionRegistry.startTransaction.
 */
public class Transaction {
    private final String mobileToken;
    private final TransactionOptions options = new TransactionOptions();
    private TransactionListener listener;

    public Transaction(String mobileToken) {
        this.mobileToken = mobileToken;
    }

    public String getMobileToken() {
        return mobileToken;
    }

    public TransactionOptions getOptions() {
        return options;
    }

    public TransactionListener getListener() {
        return listener;
    }

    public void setListener(TransactionListener listener) {
        this.listener = listener;
    }
}
