/*
 * Saved card summary with id, type, holder name and last digits, all private and filled by Gson;
 * with no equality overrides, instances compare by identity.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName

class CreditCard : ApiModel() {
    @SerializedName("id")
    private var cardId: Int? = 0
    @SerializedName("cc_type")
    private var cardType: String? = ""
    @SerializedName("first_name")
    private var firstName: String? = ""
    @SerializedName("last_name")
    private var lastName: String? = ""
    @SerializedName("last_digits")
    private var lastDigits: String? = ""
}
