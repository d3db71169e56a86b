package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName as JsonName

/**
 * equals is not overridden, so two cards compare by identity. Fields default to 0 and "" even
 * though they are nullable.
 */
class CreditCard : ApiModel() {
    @JsonName("id")
    private var cardId: Int? = 0
    @JsonName("cc_type")
    private var cardType: String? = ""
    @JsonName("first_name")
    private var firstName: String? = ""
    @JsonName("last_name")
    private var lastName: String? = ""
    @JsonName("last_digits")
    private var lastDigits: String? = ""
}
