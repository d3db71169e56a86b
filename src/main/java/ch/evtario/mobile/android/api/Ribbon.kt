/*
 * Describes a ribbon with optional text and colour strings, on top of the id and name held by
 * BaseResultWithIdAndName. Gson fills the fields from JSON, while the second constructor builds
 * one in code.
 */
package ch.evtario.mobile.android.api

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.annotations.SerializedName

class Ribbon : BaseResultWithIdAndName {

    @SerializedName("text")
    var text: String? = null
        private set

    @SerializedName("bg_color")
    var backgroundColor: String? = null
        private set

    @SerializedName("fg_color")
    var textColor: String? = null
        private set

    @Suppress("UNUSED")
    constructor() : super()

    /**
     * Builds a ribbon with id 0 and no colours, so Ribbon("New", "new") carries only its text and
     * name.
     */
    constructor(text: String?, name: String) : super(0L, name) {
        this.text = text
        backgroundColor = null
        textColor = null
    }

    /**
     * Reads the three nullable strings in the order writeObject writes them. readObject and
     * writeObject are used instead of the UTF calls because writeUTF cannot take null.
     */
    @Suppress("UNUSED")
    private fun readObject(input: ObjectInputStream) {
        // super.readObject(input) happens automatically
        text = input.readObject() as String?
        backgroundColor = input.readObject() as String?
        textColor = input.readObject() as String?
    }

    @Suppress("UNUSED")
    private fun writeObject(output: ObjectOutputStream) {
        // super.writeObject(output) happens automatically
        output.writeObject(text)
        output.writeObject(backgroundColor)
        output.writeObject(textColor)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as Ribbon

        return super.equals(other) &&
                text == other.text &&
                backgroundColor == other.backgroundColor &&
                textColor == other.textColor
    }

    override fun hashCode() = arrayOf(super.hashCode(), text, backgroundColor, textColor).contentHashCode()
}
