/*
 * Carries the answer to a zip code validity check as Gson reads it, exposing the success flag also
 * as isSuccess.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import com.google.gson.annotations.SerializedName

class ZipcodeValidResponse : ApiModel() {
    @field:SerializedName("default_locale")
    private lateinit var defaultLocale: String

    @field:SerializedName("id")
    var id: Int = 0
        private set

    @field:SerializedName("name")
    private lateinit var name: String

    @field:SerializedName("success")
    var success: Boolean = false
        private set

    val isSuccess: Boolean get() = success
}
