/*
 * Login request body that nests one LoginSpreeUser under the JSON key "spree_user". The field is
 * lateinit, so it must be assigned before equals, hashCode or writeObject run, because reading it
 * unset throws UninitializedPropertyAccessException.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects
import com.google.gson.annotations.SerializedName

class UserLoginBody : ApiModel() {
    @SerializedName(value = "spree_user") lateinit var spreeUser: LoginSpreeUser

    /**
     * The cast is to a non-null type, so a null read from the stream throws instead of leaving the
     * field unset.
     */
    private fun readObject(objectInputStream: ObjectInputStream) {
        spreeUser = objectInputStream.readObject() as LoginSpreeUser
    }

    private fun writeObject(objectOutputStream: ObjectOutputStream) {
        objectOutputStream.writeObject(spreeUser)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        } else {
            val userLogin = other as UserLoginBody
            return spreeUser == userLogin.spreeUser
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(spreeUser)
    }
}
