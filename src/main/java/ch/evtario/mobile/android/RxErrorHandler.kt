package ch.evtario.mobile.android

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * RxJava's global error handler: an error that no subscriber could take (for example after a
 * disposed request failed) is logged instead of crashing the app. [source] tells where it was set.
 */
class RxErrorHandler(private val source: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Log.w("RxErrorHandler", "Undelivered Rx error ($source)", error)
    }
}
