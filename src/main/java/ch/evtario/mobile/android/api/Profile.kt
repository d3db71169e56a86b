package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName as JsonKey

import evtario.model.AdditionalAttributes
import evtario.model.EvtarioFamily as FamilyMembership

class Profile : BaseProfile() {
    @JsonKey("profile_image_url") var profileImageUrl: String? = null
    /**
     * The id is 0 until a value is assigned.
     */
    @JsonKey("id") var id: Long = 0

    @JsonKey("should_apply_handling_fee") var shouldApplyHandlingFee: Boolean? = null
    @JsonKey("only_basic_communication") var onlyBasicCommunication: Boolean = false
    /**
     * Declared val and initialised to null, so nothing in this class can assign it after
     * construction.
     */
    @JsonKey("delete_after") val deleteAfter: String? = null
    @JsonKey("phone_verified_at") var phoneVerifiedAt: String? = null

    @JsonKey("additional_attributes") var additionalAttributes: AdditionalAttributes? = null

    @JsonKey("evtario_family") var evtarioFamily: FamilyMembership? = null
    @JsonKey("ff_subscriber") var evtarioFamilySubscriber: Boolean? = null

    @JsonKey("roles") var roles: List<String>? = null

    @JsonKey("hub") private var hub: HubInfo? = null
    @JsonKey("hub_id") var hubId: Long? = null

    @JsonKey("saved_cards") private var savedCards: List<Any>? = null
    @JsonKey("credit_cards") var creditCards: List<CreditCardDt>? = null

    /**
     * The type allows null, but the field starts at 0 when no value is set.
     */
    @JsonKey("complete_orders_count") var completeOrdersCount: Int? = 0
}
