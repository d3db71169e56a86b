/*
 * Holds a user profile's fields, mapped from JSON onto BaseProfile. It defines no serialization
 * hooks or equality of its own.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName

import evtario.model.AdditionalAttributes
import evtario.model.EvtarioFamily

class Profile : BaseProfile() {
    @SerializedName("profile_image_url") var profileImageUrl: String? = null
    @SerializedName("id") var id: Long = 0

    @SerializedName("should_apply_handling_fee") var shouldApplyHandlingFee: Boolean? = null
    @SerializedName("only_basic_communication") var onlyBasicCommunication: Boolean = false
    @SerializedName("delete_after") val deleteAfter: String? = null
    @SerializedName("phone_verified_at") var phoneVerifiedAt: String? = null

    @SerializedName("additional_attributes") var additionalAttributes: AdditionalAttributes? = null

    @SerializedName("evtario_family") var evtarioFamily: EvtarioFamily? = null
    @SerializedName("ff_subscriber") var evtarioFamilySubscriber: Boolean? = null

    @SerializedName("roles") var roles: List<String>? = null

    /**
     * These are private with no accessor here, so hub and savedCards can be filled from JSON but
     * not read outside this class.
     */
    @SerializedName("hub") private var hub: HubInfo? = null
    @SerializedName("hub_id") var hubId: Long? = null

    @SerializedName("saved_cards") private var savedCards: List<Any>? = null
    @SerializedName("credit_cards") var creditCards: List<CreditCardDt>? = null

    /**
     * This defaults to 0 when the key is absent but becomes null when the JSON sends an explicit
     * null.
     */
    @SerializedName("complete_orders_count") var completeOrdersCount: Int? = 0
}
