/*
 * Holds a single URL string as Android Parcelable state. writeToParcel is final and stores only
 * url, and CREATOR always rebuilds a plain WebViewState from that one string, so fields added by
 * subclasses are never parcelled.
 */
package ch.evtario.mobile.android.ui.webview

import android.os.Parcel
import android.os.Parcelable
import ch.evtario.mobile.android.ui.AbstractState

open class WebViewState(val url: String) : AbstractState() {

    final override fun describeContents(): Int = 0

    final override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WebViewState> = WebViewStateCreator()
    }

    class WebViewStateCreator : Parcelable.Creator<WebViewState> {

        override fun createFromParcel(parcel: Parcel): WebViewState {
            // The !! holds because writeToParcel always writes the non-null url first.
            return WebViewState(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<WebViewState?> {
            return arrayOfNulls(size)
        }
    }
}
