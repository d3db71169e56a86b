package ch.evtario.mobile.android.model

import com.google.gson.annotations.SerializedName

/** One origin's row of a distance matrix response: an element per destination. */
class Rows {
    @SerializedName("elements")
    var elements: Array<Element> = emptyArray()

    class Element {
        @SerializedName("duration")
        var duration: Duration = Duration()
    }

    /** The travel time; [value] is in seconds. */
    class Duration {
        @SerializedName("value")
        var value: String = ""
    }
}
