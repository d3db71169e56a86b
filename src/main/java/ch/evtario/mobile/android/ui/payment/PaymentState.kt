/*
 * Holds the checkout state: the order and profile, which never change, plus the editable voucher,
 * comment and chosen payment method. It is Parcelable by writing each field as a Serializable or a
 * String. ParcelCreator reads them back in the same order: order, profile, voucher, comment,
 * method. Any new field has to be added at the same position in both places, or the reads will
 * misalign.
 */
package ch.evtario.mobile.android.ui.payment

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.ui.AbstractState

import java.io.Serializable

@Keep
class PaymentState(
    val order: OrderDetails,
    val profile: Profile,
    var voucher: String = "",
    var comment: String? = null,
    var paymentMethod: PaymentMethod? = null
) : AbstractState(), Serializable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentState> = ParcelCreator()
    }

    override fun describeContents() : Int {
        return 0
    }

    fun setNewPaymentMethod(newPaymentMethod: PaymentMethod) {
        paymentMethod = newPaymentMethod
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(order)
        out.writeSerializable(profile)
        // voucher is never null, so the matching readString()!! on read does not throw. comment
        // may be null and is read without !!.
        out.writeString(voucher)
        out.writeString(comment)
        out.writeSerializable(paymentMethod)
    }


    class ParcelCreator: Parcelable.Creator<PaymentState> {
        override fun createFromParcel(parcel: Parcel): PaymentState {
            // Reads must follow the write order in writeToParcel exactly.
            return PaymentState(
                parcel.readSerializable() as OrderDetails,
                parcel.readSerializable() as Profile,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readSerializable() as PaymentMethod?,
            )
        }

        override fun newArray(size: Int): Array<PaymentState?> {
            return arrayOfNulls(size)
        }
    }

}
