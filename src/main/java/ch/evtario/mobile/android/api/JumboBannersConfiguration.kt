/*
 * Holds the list of jumbo cards read from the "jumbo_cards" JSON key.
 */
package ch.evtario.mobile.android.api

import java.io.Serializable

import com.google.gson.annotations.SerializedName

class JumboBannersConfiguration : Serializable {
    @SerializedName("jumbo_cards")
    var jumboCards: List<JumboCard>? = null
}
