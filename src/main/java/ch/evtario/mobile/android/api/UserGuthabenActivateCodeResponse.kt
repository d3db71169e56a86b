/*
 * Response to activating a credit code. It adds an amount string to whatever
 * BaseResponseWithSuccessAndError holds. The hooks serialize only the amount, and equals and
 * hashCode fold in the parent's results.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

class UserGuthabenActivateCodeResponse : BaseResponseWithSuccessAndError() {

    /**
     * The amount is kept as the text received. Its setter is private, so only Gson or readObject
     * fill it.
     */
    @SerializedName("amount")
    var amount: String? = null
        private set


    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        amount = ois.readObject() as String?
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(amount)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as UserGuthabenActivateCodeResponse?

        return super.equals(o)
                && amount == that!!.amount
    }

    override fun hashCode(): Int {
        // This gives 31 * (31 + super.hashCode()) + amount.hashCode(), and a null amount counts as
        // 0.
        return Arrays.hashCode(arrayOf(super.hashCode(), amount))
    }
}
