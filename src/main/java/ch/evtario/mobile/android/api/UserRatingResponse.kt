/*
 * Holds the ratings for one user: a user id, a total count, and the list of UserRatingData entries
 * under "user_ratings". Only the list has a getter. Both the list and its items may be null, so
 * callers must handle a missing list as well as null entries. Java serialization streams the three
 * values in field order.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects
import com.google.gson.annotations.SerializedName

class UserRatingResponse : ApiModel() {

    @SerializedName("user_id") private var userId: Long? = null
    @SerializedName("total_count") private var totalCount: Long? = null
    @SerializedName("user_ratings") private var userRatings: List<UserRatingData?>? = null

    fun getUserRatings(): List<UserRatingData?>? {
        return userRatings
    }

    /**
     * The List cast checks only the outer type. A list holding other element types passes here and
     * fails later, when an element is used as UserRatingData.
     */
    private fun readObject(objectInputStream: ObjectInputStream) {
        userId = objectInputStream.readObject() as Long?
        totalCount = objectInputStream.readObject() as Long?
        userRatings = objectInputStream.readObject() as List<UserRatingData?>?
    }

    private fun writeObject(objectOutputStream: ObjectOutputStream) {
        objectOutputStream.writeObject(userId)
        objectOutputStream.writeObject(totalCount)
        objectOutputStream.writeObject(userRatings)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        } else {
            val errorOrderResponse = other as UserRatingResponse
            // List equality compares element by element through UserRatingData.equals, so two
            // responses with the same ratings in a different order are not equal.
            return userId == errorOrderResponse.userId &&
                    totalCount == errorOrderResponse.totalCount &&
                    userRatings == errorOrderResponse.userRatings
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(
            userId,
            totalCount,
            userRatings
        )
    }
}
