/*
 * Gson-mapped holder pairing a distance's display text with an optional integer value.
 */
package ch.evtario.mobile.android.model

import com.google.gson.annotations.SerializedName

class Distance {
    @SerializedName("text")
    var text: String = ""

    @SerializedName("value")
    var value: Int? = null

    override fun toString(): String {
        return "ClassPojo [text = $text, value = $value]"
    }
}
