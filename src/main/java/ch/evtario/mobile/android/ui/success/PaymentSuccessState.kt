/*
 * Parcelable screen state that carries the details of a paid order. OrderDetails travels as one
 * Serializable, so writeToParcel and createFromParcel must write and read in the same form. The
 * read casts the result back to OrderDetails.
 */
package ch.evtario.mobile.android.ui.success

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.ui.AbstractState

@Keep
class PaymentSuccessState(val orderDetails: OrderDetails) : AbstractState() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(orderDetails)
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds it. newArray returns an array filled with
     * nulls.
     */
    companion object CREATOR : Parcelable.Creator<PaymentSuccessState> {
        override fun createFromParcel(source: Parcel): PaymentSuccessState {
            return PaymentSuccessState(source.readSerializable() as OrderDetails)
        }

        override fun newArray(size: Int): Array<PaymentSuccessState?> {
            return arrayOfNulls(size)
        }
    }
}
