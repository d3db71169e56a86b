/*
 * Request body that answers one rating with the rating id, a score, optional comments and a
 * dismiss flag. The fields are set through setters and have no getters. All four are nullable, and
 * Gson by default leaves null fields out of the JSON it writes, so unset values are not sent.
 * UserRatingSubmitContainer holds a list of these, and Java serialization writes the four values
 * in field order.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects
import com.google.gson.annotations.SerializedName

class UserRatingSubmitBody : ApiModel() {

    @SerializedName("id") private var id: Long? = null
    @SerializedName("score") private var score: Int? = null
    @SerializedName("comments") private var comments: String? = null
    @SerializedName("dismiss") private var dismiss: Boolean? = null

    fun setComments(comments: String?) {
        this.comments = comments
    }

    fun setDismiss(dismiss: Boolean?) {
        this.dismiss = dismiss
    }

    fun setId(id: Long?) {
        this.id = id
    }

    fun setScore(score: Int?) {
        this.score = score
    }

    /**
     * Must match writeObject's order: id, score, comments, dismiss. For example, reading the score
     * slot as the Long id would throw ClassCastException.
     */
    private fun readObject(objectInputStream: ObjectInputStream) {
        id = objectInputStream.readObject() as Long?
        score = objectInputStream.readObject() as Int?
        comments = objectInputStream.readObject() as String?
        dismiss = objectInputStream.readObject() as Boolean?
    }

    private fun writeObject(objectOutputStream: ObjectOutputStream) {
        objectOutputStream.writeObject(id)
        objectOutputStream.writeObject(score)
        objectOutputStream.writeObject(comments)
        objectOutputStream.writeObject(dismiss)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        } else {
            val errorOrderData = other as UserRatingSubmitBody
            // All four fields take part, including dismiss, so a dismissed answer never equals a
            // scored one with the same id.
            return id == errorOrderData.id &&
                    score == errorOrderData.score &&
                    comments == errorOrderData.comments &&
                    dismiss == errorOrderData.dismiss
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(
            id,
            score,
            comments,
            dismiss
        )
    }
}
