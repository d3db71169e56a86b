/*
 * Wraps one nullable UserGuthabenEggPoints that arrives under the JSON key "account", and
 * getAccount is the only way to read it. Gson fills the private field by reflection. For Java
 * serialization, writeObject and readObject stream just that single object, and equals and
 * hashCode compare only it.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects
import com.google.gson.annotations.SerializedName

class UserGuthabenEggPointsResponse : ApiModel() {
    @SerializedName(value = "account") private var account: UserGuthabenEggPoints? = null

    fun getAccount(): UserGuthabenEggPoints? {
        return account
    }

    /**
     * Reads exactly the one object that writeObject writes, so the two methods must change
     * together.
     */
    private fun readObject(objectInputStream: ObjectInputStream) {
        account = objectInputStream.readObject() as UserGuthabenEggPoints?
    }

    private fun writeObject(objectOutputStream: ObjectOutputStream) {
        objectOutputStream.writeObject(account)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        } else {
            val userGuthabenEggPoints = other as UserGuthabenEggPointsResponse
            return account == userGuthabenEggPoints.account
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(account)
    }
}
