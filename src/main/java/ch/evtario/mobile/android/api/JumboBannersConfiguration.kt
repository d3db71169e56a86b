package ch.evtario.mobile.android.api

import java.io.Serializable

import com.google.gson.annotations.SerializedName as b_2

/**
 * Serializable, so instances can be passed through Java serialization; jumboCards stays null when
 * no list was set.
 */
class JumboBannersConfiguration : Serializable {
    @b_2("jumbo_cards")
    var jumboCards: List<JumboCard>? = null
}
