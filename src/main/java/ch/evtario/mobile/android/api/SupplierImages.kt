/*
 * Gson fills three image URL variants; only large is readable from outside, and reading it before
 * it is set throws UninitializedPropertyAccessException.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SupplierImages : Serializable {
    @SerializedName("large") lateinit var large: String
        private set

    @SerializedName("original") private lateinit var original: String

    @SerializedName("thumb") private lateinit var thumb: String
}
