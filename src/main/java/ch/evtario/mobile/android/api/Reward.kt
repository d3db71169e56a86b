/*
 * Holds a points balance read from JSON. The private setter leaves only Gson's reflection and
 * readObject to assign it, so it stays 0 until one of them runs.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.annotations.SerializedName

class Reward : ApiModel() {
    @SerializedName("points")
    var points = 0L
        private set

    @Suppress("UNUSED")
    private fun readObject(input: ObjectInputStream) {
        points = input.readLong()
    }

    @Suppress("UNUSED")
    private fun writeObject(output: ObjectOutputStream) {
        output.writeLong(points)
    }

    /**
     * Equality and hash rest on points alone, so two rewards of 150 points are equal and hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as Reward
        return points == other.points
    }

    override fun hashCode() = arrayOf(points).contentHashCode()
}
