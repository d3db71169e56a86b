/*
 * Carries three image strings under the JSON keys xs, md and preview. The private serialization
 * hooks write them as UTF strings in one fixed order. equals and hashCode use exactly those three
 * fields, so equal images hash alike.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class LightProductImage : ApiModel {
    @SerializedName("xs")
    var xs: String

    @SerializedName("md")
    var md: String

    @SerializedName("preview")
    var preview: String

    constructor() {
        xs = ""
        md = ""
        preview = ""
    }

    /**
     * Only md is given: for example, LightProductImage("m") equals a no-argument instance whose md
     * is later set to "m".
     */
    constructor(md: String) {
        this.xs = ""
        this.md = md
        this.preview = ""
    }

    @Throws(java.io.IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        xs = ois.readUTF()
        md = ois.readUTF()
        preview = ois.readUTF()
    }

    @Throws(java.io.IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeUTF(xs)
        oos.writeUTF(md)
        oos.writeUTF(preview)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        // Comparing runtime classes means an instance of a subclass never equals one of this
        // class.
        if (o == null || javaClass != o.javaClass) {
            return false
        }
        val that = o as LightProductImage
        return xs == that.xs &&
            md == that.md &&
            preview == that.preview
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf<Any?>(xs, md, preview))
    }
}
