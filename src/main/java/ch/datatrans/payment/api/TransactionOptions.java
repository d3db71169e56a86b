/*
 * Holds the options of one transaction; Transaction creates one and hands it out, so the app sets
 * values on it before TransactionRegistry.startTransaction. When the payment sheet starts, it
 * copies googlePayConfig into its own model.
 */
package ch.datatrans.payment.api;

import ch.datatrans.payment.paymentmethods.GooglePayConfig;

/**
 * The options the app sets on a transaction. Certificate pinning is read under both of the names
 * the app uses for it.
 */
public class TransactionOptions {
    private boolean testing;
    private String appCallbackScheme;
    private boolean useCertificatePinning;
    /**
     * Null until set; a null passes on as the sheet's Google Pay settings.
     */
    private GooglePayConfig googlePayConfig;

    public boolean isTesting() {
        return testing;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public String getAppCallbackScheme() {
        return appCallbackScheme;
    }

    public void setAppCallbackScheme(String appCallbackScheme) {
        this.appCallbackScheme = appCallbackScheme;
    }

    public boolean isUseCertificatePinning() {
        return useCertificatePinning;
    }

    /**
     * Reads the same field as isUseCertificatePinning, so both getters always agree.
     */
    public boolean getUseCertificatePinning() {
        return useCertificatePinning;
    }

    public void setUseCertificatePinning(boolean useCertificatePinning) {
        this.useCertificatePinning = useCertificatePinning;
    }

    public GooglePayConfig getGooglePayConfig() {
        return googlePayConfig;
    }

    public void setGooglePayConfig(GooglePayConfig googlePayConfig) {
        this.googlePayConfig = googlePayConfig;
    }
}
