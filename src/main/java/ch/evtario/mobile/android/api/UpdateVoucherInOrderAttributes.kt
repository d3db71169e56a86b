/*
 * Carries an optional coupon code under "coupon_code" for applying a voucher to an order. The code
 * is written and read as a single object, and it alone decides equality and hashing.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

class UpdateVoucherInOrderAttributes : ApiModel {

    /**
     * This is null by default. A null value survives serialization, since writeObject accepts null
     * and the read cast is to String?.
     */
    @SerializedName("coupon_code")
    private var couponCode: String? = null
        private set

    constructor() {

    }

    constructor(couponCode: String?) {
        this.couponCode = couponCode
    }


    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        couponCode = ois.readObject() as String?
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(couponCode)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as UpdateVoucherInOrderAttributes?

        return couponCode == that!!.couponCode
    }

    override fun hashCode(): Int {
        // A null coupon counts as 0 inside Arrays.hashCode, so the result is 31.
        return Arrays.hashCode(arrayOf(couponCode))
    }
}
