/*
 * Referral user data, made of a public token and a private userName that no outside code can read.
 * Both fields still take part in Java serialization through the private readObject and writeObject
 * hooks, which must read and write the token first and the name second. They also take part in
 * equals and hashCode.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.annotations.SerializedName

/**
 * User information of friend referral endpoint.
 */
class FriendReferralUserInformation : ApiModel() {
    /**
     * user referral token
     */
    @SerializedName("referral_token")
    var referralToken: String? = null
        private set

    /**
     * user name
     */
    @SerializedName("user_name")
    private var userName: String? = null

    /**
     * If this order changes, writeObject at 623 must change with it, or old and new data will swap
     * the two strings.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(inp: ObjectInputStream) {
        referralToken = inp.readObject() as String?
        userName = inp.readObject() as String?
    }

    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
        out.writeObject(referralToken)
        out.writeObject(userName)
    }

    // region Boilerplate

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as FriendReferralUserInformation

        if (referralToken != other.referralToken) return false
        // Two instances with the same token but different user names are not equal.
        if (userName != other.userName) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash uses the same two fields as equals, so it stays consistent with it.
        return arrayOf(referralToken, userName).contentHashCode()
    }
}
