/*
 * Holds two optional user details from the API: a CO2 saving total under "co2_saving_total" and a
 * birth date under "birth_date". Only the birth date has a getter. Java serialization writes both
 * values in a fixed order, and equals and hashCode use both.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Date
import java.util.Objects
import com.google.gson.annotations.SerializedName

class UserMoreInfo : ApiModel() {

    @SerializedName(value = "co2_saving_total") private var co2SavingTotal: Double? = null
    @SerializedName(value = "birth_date") private var birthDate: Date? = null

    /**
     * Reads in the same order that writeObject writes, saving total first and then birth date.
     * Swapping either side makes a cast fail with ClassCastException.
     */
    private fun readObject(objectInputStream: ObjectInputStream) {
        co2SavingTotal = objectInputStream.readObject() as Double?
        birthDate = objectInputStream.readObject() as Date?
    }

    private fun writeObject(objectOutputStream: ObjectOutputStream) {
        objectOutputStream.writeObject(co2SavingTotal)
        objectOutputStream.writeObject(birthDate)
    }

    fun getBirthDate(): Date? {
        return birthDate
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        } else {
            val moreInfo = other as UserMoreInfo
            return co2SavingTotal == moreInfo.co2SavingTotal &&
                    birthDate == moreInfo.birthDate
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(
            co2SavingTotal,
            birthDate
        )
    }
}
