/*
 * Carries a single email mapped from JSON, with one empty constructor and one that sets the
 * address. Serialization stores the email with writeUTF and restores it with readUTF. Equality and
 * hash compare the email alone.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class RecoverSpreeUser : ApiModel {
    @SerializedName("email") private var email: String = ""

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        // readUTF never returns null, which matches the non-null field. writeUTF fails for strings
        // whose modified UTF-8 form exceeds 65535 bytes.
        email = ois.readUTF()
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeUTF(email)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (null == other || javaClass != other.javaClass) return false
        other as RecoverSpreeUser
        return email == other.email
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf<Any>(email))
    }

    constructor() : super()

    constructor(email: String) : super() {
        this.email = email
    }
}
