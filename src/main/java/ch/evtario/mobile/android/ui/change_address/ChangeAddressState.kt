/*
 * Carries the address-selection screen's state through a Parcel: the known addresses, four boolean
 * origin flags, an optional shipping address and a nullable bill-address flag. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order, because a Parcel
 * stores no field names.
 */
package ch.evtario.mobile.android.ui.change_address

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.ui.AbstractState

@Keep
class ChangeAddressState(
    val preferenceAddresses: List<Address>,
    val fromProfile: Boolean = false,
    val fromPayment: Boolean = false,
    val fromCatalog: Boolean = false,
    val fromDeliverySlots: Boolean = false,
    val shipAddress: Address? = null,
    val settingBillAddress: Boolean? = null
) : AbstractState() {
    override fun describeContents(): Int =
        0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The count goes before the elements so the reader knows how many serialized addresses
            // to read back; an empty list writes just 0.
            writeInt(preferenceAddresses.size)
            preferenceAddresses.forEach {
                writeSerializable(it)
            }
            // Booleans are stored as ints, 1 for true and 0 for false, and the reader treats any
            // non-zero value as true.
            writeInt(if (fromProfile) 1 else 0)
            writeInt(if (fromPayment) 1 else 0)
            writeInt(if (fromCatalog) 1 else 0)
            writeInt(if (fromDeliverySlots) 1 else 0)
            // shipAddress may be null, and the reader casts back to Address?, so a null written
            // here is read back as null.
            writeSerializable(shipAddress)
            // presence flag first, the value only when present
            if (settingBillAddress == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (settingBillAddress) 1 else 0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChangeAddressState> = object : Parcelable.Creator<ChangeAddressState> {
            override fun createFromParcel(parcel: Parcel): ChangeAddressState {
                return ChangeAddressState(
                    mutableListOf<Address>().apply {
                        repeat(parcel.readInt()) {
                            add(parcel.readSerializable() as Address)
                        }
                    },
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readSerializable() as Address?,
                    parcel.readInt().let {
                        // A zero presence flag means settingBillAddress was null and no second int
                        // follows; otherwise the next int is the value, so flag 1 followed by 0
                        // yields false.
                        if (it != 0) {
                            when (val result = parcel.readInt()) {
                                0 -> false
                                1 -> true
                                else -> result?.let { it1 -> it1 != 0 }
                            }
                        } else {
                            null
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<ChangeAddressState?> =
                arrayOfNulls(size)
        }
    }
}
