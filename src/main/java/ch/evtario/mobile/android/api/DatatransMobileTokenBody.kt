/*
 * A request body for a mobile-token call, filled in by fillRequest, which changes a given instance
 * instead of building a new one. The method sets refno and amount, then maps an app payment key to
 * a list of method codes. It turns on alias creation when asked. When a stored card is given, it
 * narrows the methods to that card's code and attaches the card's alias and expiry. Option always
 * sends returnMobileToken as true.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName

class DatatransMobileTokenBody: ApiModel() {

    @SerializedName("amount")
    private var amount: Int = 0

    @SerializedName("card")
    private var card: CardInfo2? = null

    @SerializedName("paymentMethods")
    private var paymentMethods: List<String> = emptyList()

    /**
     * fillRequest never changes currency or merchantId, so they keep these defaults. amount is
     * sent exactly as given.
     */
    @SerializedName("currency")
    private var currency: String = "CHF"

    @SerializedName("merchantId")
    private var merchantId: String = "MERCHANT_ID_PLACEHOLDER"

    @SerializedName("refno")
    private var refno: String = ""

    @SerializedName("option")
    private var option: Option = Option()

    companion object {
        fun fillRequest(
            datatransMobileTokenBody: DatatransMobileTokenBody,
            refno: String,
            amount: Int,
            paymentMethod: String,
            createAlias: Boolean? = false,
            creditCard: CreditCardDt? = null,
        ) {
            datatransMobileTokenBody.refno = refno
            datatransMobileTokenBody.amount = amount

            // A key not listed here leaves paymentMethods unchanged, which on a fresh instance is
            // the empty list. For example, "cards_payment" gives ["VIS", "ECA", "AMX"].
            when (paymentMethod) {
                "pay_pall_payment"              -> datatransMobileTokenBody.paymentMethods = listOf("PAP")
                "cards_payment"                 -> datatransMobileTokenBody.paymentMethods = listOf("VIS", "ECA", "AMX")
                "post_finance_e_payment"        -> datatransMobileTokenBody.paymentMethods = listOf("PEF")
                "my_one_payment"                -> datatransMobileTokenBody.paymentMethods = listOf("MYO")
                "post_finance_payment"          -> datatransMobileTokenBody.paymentMethods = listOf("PFC")
                "melrivel_payment"                 -> datatransMobileTokenBody.paymentMethods = listOf("TWI")
                "google_pay_payment"            -> datatransMobileTokenBody.paymentMethods = listOf("PAY")
                "all_available_payment_methods" -> datatransMobileTokenBody.paymentMethods = listOf("PAY", "VIS", "ECA", "AMX", "PFC", "PEF", "PAP", "TWI", "MYO")
            }
            // A null or false createAlias leaves Option.createAlias at null.
            if (createAlias == true) {
                datatransMobileTokenBody.option.setCreateAlias(true)
            }
            // This runs after the when block and replaces its list. ccType "ECA" gives ["ECA"],
            // while null or any unmatched value gives ["AMX"].
            if (creditCard != null) {
                datatransMobileTokenBody.paymentMethods = when (creditCard.ccType) {
                    "VIS" -> listOf("VIS")
                    "ECA" -> listOf("ECA")
                    else -> listOf("AMX")
                }
                // toInt throws NumberFormatException on a non-numeric month or year. A null month
                // or year becomes 0 inside CardInfo2.
                datatransMobileTokenBody.card = datatransMobileTokenBody.CardInfo2(creditCard.pseudoCardPan, creditCard.month?.toInt(), creditCard.year?.toInt())
            }
        }
    }

    /**
     * Both nested classes are private and inner, so only this class creates them, through
     * fillRequest.
     */
    private inner class Option {
        @SerializedName("createAlias")
        private var createAlias: Boolean? = null

        @SerializedName("returnMobileToken")
        private var returnMobileToken: Boolean = true

        fun setCreateAlias(createAlias: Boolean?) {
            this.createAlias = createAlias
        }
    }

    /**
     * Replaces null inputs with "" for alias and 0 for the expiry fields.
     */
    private inner class CardInfo2(alias:String?, expiryMonth:Int?, expiryYear:Int?){
        @SerializedName("alias")
        private var alias: String = alias ?: ""

        @SerializedName("expiryMonth")
        private var expiryMonth: Int = expiryMonth ?: 0

        @SerializedName("expiryYear")
        private var expiryYear: Int = expiryYear ?: 0
    }
}
