/*
 * Parcelable map screen state that holds a tracked order's details. Only orderDetails is written,
 * as one Serializable, and CREATOR reads it back in the same form. This override does not call
 * super, so it writes no MapState data.
 */
package ch.evtario.mobile.android.ui.tracking

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.ui.base.MapState

@Keep
data class TrackState(
    val orderDetails: OrderDetails
) : MapState() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(orderDetails)
    }

    /**
     * The read must match writeToParcel: one Serializable, cast to OrderDetails.
     */
    companion object CREATOR : Parcelable.Creator<TrackState> {
        override fun createFromParcel(source: Parcel): TrackState {
            return TrackState(source.readSerializable() as OrderDetails)
        }

        override fun newArray(size: Int): Array<TrackState?> {
            return arrayOfNulls(size)
        }
    }
}
