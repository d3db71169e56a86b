/*
 * Wraps a list of UserRatingSubmitBody under the JSON key "user_ratings", so several rating
 * answers travel in one request body. The list is given through the constructor, and nothing
 * outside Gson and Java serialization can read or replace it afterwards.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects
import com.google.gson.annotations.SerializedName

class UserRatingSubmitContainer(
    @field:SerializedName("user_ratings") private var userRatings: List<UserRatingSubmitBody?>? = null
) : ApiModel() {

    private fun readObject(objectInputStream: ObjectInputStream) {
        // The cast checks only that a List came back, not its element types, and it must stay in
        // step with the single writeObject call.
        userRatings = objectInputStream.readObject() as List<UserRatingSubmitBody?>?
    }

    private fun writeObject(objectOutputStream: ObjectOutputStream) {
        objectOutputStream.writeObject(userRatings)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        } else {
            val container = other as UserRatingSubmitContainer
            return userRatings == container.userRatings
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(userRatings)
    }
}
