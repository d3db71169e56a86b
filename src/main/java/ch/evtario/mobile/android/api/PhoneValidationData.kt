package ch.evtario.mobile.android.api

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * data class for serialization and de-serialization of a phone number validation result
 */
data class PhoneValidationData(
    @SerializedName("phone") private val phoneNumber: PhoneNumber? = null,
    @SerializedName("can_signup") val canSignUp: Boolean? = null,
    @SerializedName("error") val error: String? = null

) : Serializable
