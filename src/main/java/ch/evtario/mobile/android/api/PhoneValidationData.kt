package ch.evtario.mobile.android.api

import java.io.Serializable

import com.google.gson.annotations.SerializedName as b_2

/**
 * data class for serialization and de-serialization of a phone number validation result
 */
data class PhoneValidationData(
    @b_2("phone") private val phoneNumber: PhoneNumber? = null,
    @b_2("can_signup") val canSignUp: Boolean? = null,
    @b_2("error") val error: String? = null

) : Serializable
