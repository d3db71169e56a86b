/*
 * Request body that nests one RecoverSpreeUser under the JSON key "user". The field is lateinit,
 * so it must be set before equals, hashCode or writeObject touch it, because reading it unset
 * throws UninitializedPropertyAccessException.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects
import com.google.gson.annotations.SerializedName

class UserRecoverBody : ApiModel() {
    @SerializedName(value = "user") lateinit var user: RecoverSpreeUser

    private fun readObject(objectInputStream: ObjectInputStream) {
        user = objectInputStream.readObject() as RecoverSpreeUser
    }

    private fun writeObject(objectOutputStream: ObjectOutputStream) {
        objectOutputStream.writeObject(user)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        // This cast cannot fail, because the javaClass check above already made sure that other is
        // a UserRecoverBody.
        val userRecover = other as UserRecoverBody
        return user == userRecover.user
    }

    override fun hashCode(): Int {
        return Objects.hash(user)
    }
}
