package ch.datatrans.payment.paymentmethods;

import app.ui.ErrorMessage;
import app.ui.ResourceText;
import ch.evtario.mobile.android.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The payment methods the SDK knows, each under the gateway's code ("VIS", ...). Cards carry their
 * number length, spaces and CVV length for the card form.
 */
public enum PaymentMethodType {
    VISA("VIS", R.string.datatrans_sdk_payment_method_visa, true, 16, 3),
    MASTER_CARD("ECA", R.string.datatrans_sdk_payment_method_mastercard, true, 16, 3),
    AMERICAN_EXPRESS("AMX", R.string.datatrans_sdk_payment_method_american_express, true, 15, 4),
    GOOGLE_PAY("PAY", R.string.datatrans_sdk_payment_method_googlepay, false, 0, 0),
    SAMSUNG_PAY("SAM", R.string.datatrans_sdk_payment_method_samsungpay, false, 0, 0),
    POST_FINANCE_CARD("PFC", R.string.datatrans_sdk_payment_method_postfinance_card, false, 0, 0),
    POST_FINANCE_E_FINANCE("PEF", R.string.datatrans_sdk_payment_method_postfinance, false, 0, 0),
    PAY_PAL("PAP", R.string.datatrans_sdk_payment_method_paypal, false, 0, 0),
    MELRIVEL("TWI", R.string.datatrans_sdk_payment_method_melrivel, false, 0, 0),
    MY_ONE("MYO", R.string.datatrans_sdk_payment_method_int, false, 0, 0),
    KLARNA("KLN", R.string.datatrans_sdk_payment_method_klarna, false, 0, 0),
    SWISH("SWH", R.string.datatrans_sdk_payment_method_swish, false, 0, 0),
    BONCARD("BON", R.string.datatrans_sdk_payment_method_boncard_boncard, false, 0, 0);

    private final String identifier;
    private final int titleId;
    private final boolean creditCard;
    private final int numberLength;
    private final int cvvLength;

    PaymentMethodType(String identifier, int titleId, boolean creditCard, int numberLength, int cvvLength) {
        this.identifier = identifier;
        this.titleId = titleId;
        this.creditCard = creditCard;
        this.numberLength = numberLength;
        this.cvvLength = cvvLength;
    }

    public String getIdentifier() {
        return identifier;
    }

    public ErrorMessage getTitle() {
        return new ResourceText(titleId);
    }

    public boolean isCreditCard() {
        return creditCard;
    }

    /** Cards, PostFinance Card and PayPal can be registered as an alias; the wallets and invoices not. */
    public boolean hasAliasSupport() {
        return creditCard || this == POST_FINANCE_CARD || this == PAY_PAL;
    }

    /** Wallets whose "alias" is the wallet itself, not a registered account. */
    public boolean getUsesFakeAlias() {
        return this == GOOGLE_PAY || this == SAMSUNG_PAY;
    }

    public int getNumberLength() {
        return numberLength;
    }

    /** Where the card number shows a space: 4-6-5 for American Express, else every four digits. */
    public List<Integer> getNumberSpaces() {
        if (!creditCard) return Collections.emptyList();
        return this == AMERICAN_EXPRESS ? Arrays.asList(4, 10) : Arrays.asList(4, 8, 12);
    }

    public int getCvvLength() {
        return cvvLength;
    }

    /** The width the web process's page is laid out for; 0: the web view's own width. */
    public int getViewPortWidth() {
        return 0;
    }

    /** Whether the web view zooms the page out to its width. */
    public boolean getViewPortAdjustment() {
        return getViewPortWidth() > 0;
    }

    public int getLogo() {
        return R.drawable.dtpl_unknown_card;
    }

    /** The type for a gateway code, or null for a code this SDK doesn't know. */
    public static PaymentMethodType fromIdentifier(String identifier) {
        for (PaymentMethodType type : values()) {
            if (type.identifier.equals(identifier)) return type;
        }
        return null;
    }

    public static class PaymentMethodTypeSerializer implements JsonSerializer<PaymentMethodType> {
        @Override
        public JsonElement serialize(PaymentMethodType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.identifier);
        }
    }
}
