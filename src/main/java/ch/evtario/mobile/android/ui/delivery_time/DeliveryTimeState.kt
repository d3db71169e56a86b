/*
 * Carries the delivery-time screen's input, an optional shipping address and two flags, through a
 * Parcel. writeToParcel and CREATOR must use the same field order: the address as a Serializable,
 * then each Boolean as an int.
 */
package ch.evtario.mobile.android.ui.delivery_time

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import ch.evtario.mobile.android.api.BaseAddress
import ch.evtario.mobile.android.ui.AbstractState

@Keep
internal class DeliveryTimeState(
    val shipAddress: BaseAddress? = null,
    val fromPayment: Boolean = false,
    val billAddressJustAdded: Boolean = false
) : AbstractState() {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeliveryTimeState> {
            // Fields are read in the order they were written. Any nonzero int reads back as true.
            override fun createFromParcel(parcel: Parcel) =
                DeliveryTimeState(parcel.readSerializable() as BaseAddress?, parcel.readInt() != 0, parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<DeliveryTimeState>(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(shipAddress)
        // true is written as 1, false as 0.
        out.writeInt(if (fromPayment) 1 else 0)
        out.writeInt(if (billAddressJustAdded) 1 else 0)
    }
}
