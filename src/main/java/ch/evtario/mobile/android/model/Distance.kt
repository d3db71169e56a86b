package ch.evtario.mobile.android.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Defaults let toString print an empty text and a null value before anything is assigned.
 */
class Distance {
    @b_2("text")
    var text: String = ""

    @b_2("value")
    var value: Int? = null

    override fun toString(): String {
        return "ClassPojo [text = $text, value = $value]"
    }
}
