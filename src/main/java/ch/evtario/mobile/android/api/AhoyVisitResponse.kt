/*
 * Wraps the single AhoyVisit found under the JSON key visit. Equality and hashing delegate to that
 * nested visit, so two responses match when their visits have equal id and start time. The
 * serialization hooks write and read just this one nested object.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

import com.google.gson.annotations.SerializedName

class AhoyVisitResponse : ApiModel() {
    @field:SerializedName("visit")
    var visit: AhoyVisit? = null
        private set

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || AhoyVisitResponse::class.java != o.javaClass) return false
        val that = o as AhoyVisitResponse
        return visit == that.visit
    }

    override fun hashCode(): Int {
        return Objects.hash(visit)
    }

    /**
     * A null visit comes back as null, because the cast targets the nullable type.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        visit = stream.readObject() as AhoyVisit?
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeObject(visit)
    }
}
