/*
 * Parcelable screen state holding a map view bundle; it is written and read back as one
 * Serializable value, and the CREATOR field lets Android rebuild it from a Parcel.
 */
package ch.evtario.mobile.android.ui.base

import android.os.Parcel
import android.os.Parcelable
import ch.evtario.mobile.android.libs.core.components.navigation.SerializableBundle
import ch.evtario.mobile.android.ui.AbstractState

open class MapState(
	val mapViewState: SerializableBundle = SerializableBundle()
) : AbstractState() {
	@Suppress("DEPRECATION")
	class MapStateCreator : Parcelable.Creator<MapState> {
		/**
		 * Must read exactly what writeToParcel writes, which is one Serializable cast back to
		 * SerializableBundle.
		 */
		override fun createFromParcel(parcel: Parcel): MapState = MapState(parcel.readSerializable() as SerializableBundle)

		override fun newArray(size: Int): Array<MapState?> = arrayOfNulls(size)
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, i: Int) {
		out.writeSerializable(mapViewState)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<MapState> = MapStateCreator()
	}
}
