/*
 * Holds a logged-in session (user, token, language and an optional visit id) that Gson fills from
 * JSON keys and that Java object streams persist through the private writeObject/readObject pair.
 * Both hooks must keep the same field order: user, token, language, visitId. equals and hashCode
 * cover all four fields.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.util.Objects

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class UserSessionLocal : ApiModel {
    @field:SerializedName("user")
    var user: String = ""
        private set

    @field:SerializedName("token")
    var token: String = ""
        private set

    @field:SerializedName("language")
    var language: EvtarioLocale = EvtarioLocale.DE

    @field:SerializedName("visit_id")
    var visitId: String? = null

    constructor() : super()

    /**
     * The session-creating constructor always starts with no visit id; visitId is set afterwards
     * through its public setter.
     */
    constructor(user: String, token: String, language: EvtarioLocale) : super() {
        this.user = user
        this.token = token
        this.language = language
        this.visitId = null
    }

    @Throws(IOException::class)
    private fun writeObject(o: ObjectOutputStream) {
        // writeUTF cannot take null and throws UTFDataFormatException above 65535 encoded bytes,
        // which is why the nullable visitId goes through writeObject instead.
        o.writeUTF(user)
        o.writeUTF(token)
        o.writeObject(language)
        o.writeObject(visitId)
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(o: ObjectInputStream) {
        user = o.readUTF()
        token = o.readUTF()
        // This cast throws ClassCastException if the stream holds anything other than a
        // EvtarioLocale.
        language = o.readObject() as EvtarioLocale
        visitId = o.readObject() as String?
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as UserSessionLocal
        return Objects.equals(user, other.user) && Objects.equals(token, other.token) &&
                Objects.equals(language, other.language) && Objects.equals(visitId, other.visitId)
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf<Any?>(user, token, language, visitId))
    }
}
