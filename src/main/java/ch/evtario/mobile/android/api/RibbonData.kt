/*
 * Holds a ribbon's long display name and colour strings beside the base id and name. Gson fills it
 * from JSON, and the four-argument constructor builds one in code with id 0.
 */
package ch.evtario.mobile.android.api

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.annotations.SerializedName

class RibbonData : BaseResultWithIdAndName {

    @SerializedName("long_name")
    var nameUi: String? = null
        private set

    @SerializedName("bg_color")
    private var backgroundColor: String? = null

    @SerializedName("fg_color")
    private var textColor: String? = null

    @Suppress("UNUSED")
    constructor() : super()

    /**
     * A null name becomes an empty string before it reaches the base constructor, so
     * RibbonData("Sale", null, null, null) has the name "".
     */
    constructor(nameUi: String?, name: String?, backgroundColor: String?, textColor: String?) : super(0L, name ?: "") {
        this.nameUi = nameUi
        this.backgroundColor = backgroundColor
        this.textColor = textColor
    }

    /**
     * Only nameUi goes through the stream for this class's part of the object.
     */
    @Suppress("UNUSED")
    private fun readObject(input: ObjectInputStream) {
        // super.readObject(input) happens automatically
        nameUi = input.readObject() as String?
    }

    @Suppress("UNUSED")
    private fun writeObject(output: ObjectOutputStream) {
        // super.writeObject(output) happens automatically
        output.writeObject(nameUi)
    }

    /**
     * Equality and hashCode use the base fields and nameUi, nothing else.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as RibbonData

        return super.equals(other) && nameUi == other.nameUi
    }

    override fun hashCode() = arrayOf(super.hashCode(), nameUi).contentHashCode()
}
