/*
 * A request body pairing a CreditCard with a save_card string for Gson. It has readObject and
 * writeObject hooks that control its Java serialization.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

class CreditCardRequestBody : ApiModel(){
    /**
     * This field is lateinit, so writeObject, equals and hashCode throw if it has not been
     * assigned yet.
     */
    @SerializedName("credit_card")
    lateinit var creditCard: CreditCard

    @SerializedName("save_card")
    private var saveCard: String = ""


    /**
     * Must read in exactly the order writeObject writes: the card object first, then saveCard as a
     * UTF string.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        creditCard = ois.readObject() as CreditCard
        saveCard = ois.readUTF()
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(creditCard)
        oos.writeUTF(saveCard)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so a subclass instance never equals this class.
        if (javaClass != other?.javaClass) return false

        other as CreditCardRequestBody

        return creditCard == other.creditCard &&
                saveCard == other.saveCard
    }

    override fun hashCode() = Arrays.hashCode(arrayOf<Any?>(creditCard, saveCard))
}
