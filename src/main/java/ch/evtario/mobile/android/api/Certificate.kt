/*
 * Certificate with an icon and two colour strings, on top of the id and name kept by
 * BaseResultWithIdAndName. Its readObject and writeObject cover only the three local strings, and
 * equality adds them to the superclass comparison.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

class Certificate : BaseResultWithIdAndName {
    constructor(): super()

    /**
     * Builds a certificate from just an id, with empty name, icon and colours rather than nulls.
     */
    constructor(id: Long) : super(id, "") {
        icon = ""
        backgroundColor = ""
        textColor = ""
    }

    @field:SerializedName("icon")
    var icon: String? = null
        private set

    @SerializedName("bg_color")
    private var backgroundColor: String? = null

    @SerializedName("fg_color")
    private var textColor: String? = null

    /**
     * Reads icon, background then text colour, matching writeObject; each may be null.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        icon = stream.readObject() as String?
        backgroundColor = stream.readObject() as String?
        textColor = stream.readObject() as String?
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeObject(icon)
        stream.writeObject(backgroundColor)
        stream.writeObject(textColor)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as Certificate
        return super.equals(other) && icon == other.icon && backgroundColor == other.backgroundColor && textColor == other.textColor
    }

    /**
     * Folds in the superclass hash first, matching equals, which also requires super.equals to
     * hold.
     */
    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), icon, backgroundColor, textColor)
    }
}
