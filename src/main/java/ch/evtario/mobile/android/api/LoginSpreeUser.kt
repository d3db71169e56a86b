/*
 * Holds an email and password pair under the JSON keys email and password. The private
 * serialization hooks write both as UTF strings, email first, and readObject must read them back
 * in that same order. equals and hashCode use the same two fields.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class LoginSpreeUser : ApiModel {
    @SerializedName("email")
    var email: String

    @SerializedName("password")
    var password: String

    /**
     * Leaves both strings empty rather than null, which writeObject needs because writeUTF cannot
     * write null.
     */
    constructor() {
        email = ""
        password = ""
    }

    constructor(email: String, password: String) {
        this.email = email
        this.password = password
    }

    @Throws(java.io.IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        email = ois.readUTF()
        password = ois.readUTF()
    }

    @Throws(java.io.IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeUTF(email)
        oos.writeUTF(password)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o == null || javaClass != o.javaClass) {
            return false
        }
        val that = o as LoginSpreeUser
        return email == that.email &&
            password == that.password
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf<Any?>(email, password))
    }
}
