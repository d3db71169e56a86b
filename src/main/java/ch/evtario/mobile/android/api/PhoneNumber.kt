package ch.evtario.mobile.android.api

import java.io.Serializable

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class PhoneNumber(
    @b_2("original") private val original: String? = null,
    @b_2("sanitized") private val sanitized: String? = null
) : Serializable
