/*
 * Models an API visit that Gson fills from the id and started_at keys, setting the fields by
 * reflection despite the private setter. Equality and hashing both use id and startedAt. The
 * serialization hooks write the two fields as objects, id first, and readObject must take them
 * back in that same order.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import ch.evtario.mobile.android.logic.api.DateTime

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

import com.google.gson.annotations.SerializedName

class AhoyVisit : ApiModel() {
    @field:SerializedName("id")
    var id: String? = null
        private set

    @field:SerializedName("started_at")
    private var startedAt: DateTime? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || AhoyVisit::class.java != other.javaClass) return false
        val that = other as AhoyVisit
        return this.id == that.id
                && this.startedAt == that.startedAt
    }

    override fun hashCode(): Int {
        return Objects.hash(id, startedAt)
    }

    /**
     * The order matches writeObject; reading startedAt first would cast a non-null String id to
     * DateTime and throw ClassCastException.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        id = stream.readObject() as String?
        startedAt = stream.readObject() as DateTime?
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeObject(id)
        stream.writeObject(startedAt)
    }
}
