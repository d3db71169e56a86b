/*
 * Referral response holding the user's referral data and a list of referrals whose elements are
 * typed only as Any. Gson fills both fields, and the setters are private. The private readObject
 * and writeObject match Java serialization's hook signatures and move user, then referrals. equals
 * and hashCode compare those same two fields.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.annotations.SerializedName

/**
 * Response of friend referral endpoint.
 */
class FriendReferralResponse : ApiModel() {
    @SerializedName("referrals")
    var referrals: List<Any>? = null
        private set

    @SerializedName("user")
    var user: FriendReferralUserInformation? = null
        private set

    /**
     * Reads must follow the order writeObject uses, user first, then referrals. Otherwise a cast
     * here would meet the wrong object and throw.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(inp: ObjectInputStream) {
        user = inp.readObject() as FriendReferralUserInformation?
        referrals = inp.readObject() as List<Any>?
    }

    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
        out.writeObject(user)
        out.writeObject(referrals)
    }

    // region Boilerplate

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass never equals this class.
        if (other == null || javaClass != other.javaClass) return false
        other as FriendReferralResponse

        if (user != other.user) return false
        if (referrals != other.referrals) return false

        return true
    }

    override fun hashCode(): Int {
        // contentHashCode hashes a null field as 0. Objects that are equal therefore always get
        // the same hash.
        return arrayOf(user, referrals).contentHashCode()
    }
}
