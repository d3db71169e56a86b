/*
 * Wraps a single Reward under the rewards JSON key and passes it to Java serialization as a nested
 * object.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.annotations.SerializedName

class RewardsResponse : ApiModel() {

    /**
     * Stays unset until Gson or readObject assigns it. writeObject, equals and hashCode all read
     * it, and reading it before then throws UninitializedPropertyAccessException.
     */
    @SerializedName("rewards")
    lateinit var rewards: Reward

    @Suppress("UNUSED")
    private fun readObject(input: ObjectInputStream) {
        rewards = input.readObject() as Reward
    }

    @Suppress("UNUSED")
    private fun writeObject(output: ObjectOutputStream) {
        output.writeObject(rewards)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as RewardsResponse
        return rewards == other.rewards
    }

    override fun hashCode() = arrayOf(rewards).contentHashCode()
}
