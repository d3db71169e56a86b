package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import com.google.gson.annotations.SerializedName as JsonKey

class ZipcodeValidResponse : ApiModel() {
    /**
     * defaultLocale and name have no accessor and are lateinit, so reading them before they are
     * set throws.
     */
    @field:JsonKey("default_locale")
    private lateinit var defaultLocale: String

    @field:JsonKey("id")
    var id: Int = 0
        private set

    @field:JsonKey("name")
    private lateinit var name: String

    @field:JsonKey("success")
    var success: Boolean = false
        private set

    val isSuccess: Boolean get() = success
}
