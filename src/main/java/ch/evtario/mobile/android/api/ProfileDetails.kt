/*
 * Extends BaseProfile with password fields and contact flags, and serves as the object that
 * ProfileChangeBody wraps. The serialization hooks write and read only the three password fields,
 * in the order old, new, confirmation. Equality and hash use those three fields plus the
 * superclass result.
 */
package ch.evtario.mobile.android.api

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class ProfileDetails : BaseProfile {
    @SerializedName("password") var password: String? = null
    @SerializedName("password_confirmation") var passwordConfirmation: String? = null
    @SerializedName("password_old") var passwordOld: String? = null
    /**
     * writeObject skips phoneVerifiedAt and onlyBasicCommunication, and equals and hashCode ignore
     * them. Two instances that differ only in these fields therefore compare equal.
     */
    @SerializedName("phone_verified_at") private var phoneVerifiedAt: String? = null
    @SerializedName("only_basic_communication") private var onlyBasicCommunication: Boolean = false

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        passwordOld = ois.readObject() as String?
        password = ois.readObject() as String?
        passwordConfirmation = ois.readObject() as String?
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(passwordOld)
        oos.writeObject(password)
        oos.writeObject(passwordConfirmation)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (null == other || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        other as ProfileDetails
        return passwordOld == other.passwordOld && password == other.password && passwordConfirmation == other.passwordConfirmation
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf(super.hashCode(), passwordOld, password, passwordConfirmation))
    }

    constructor() : super()

    /**
     * Sets the flag and the BaseProfile fields email, firstName and lastName after the superclass
     * constructor runs. All three password fields stay null.
     */
    constructor(email: String, firstName: String, lastName: String, onlyBasicCommunication: Boolean) : super() {
        this.onlyBasicCommunication = onlyBasicCommunication
        this.email = email
        this.firstName = firstName
        this.lastName = lastName
    }
}
