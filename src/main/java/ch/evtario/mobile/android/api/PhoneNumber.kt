/*
 * Pairs the original and sanitized form of a phone number; the data class derives equals, hashCode
 * and toString from both.
 */
package ch.evtario.mobile.android.api

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class PhoneNumber(
    @SerializedName("original") private val original: String? = null,
    @SerializedName("sanitized") private val sanitized: String? = null
) : Serializable
