/*
 * Adapts a Play Services success callback: kind 1 passes the callback and result to
 * MainActivity.handleResult, while 0 or any other kind calls the callback directly.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.activities.MainActivity
import com.google.android.gms.tasks.OnSuccessListener

class SuccessListener(val kind: Int, val callback: (Any?) -> Unit) : OnSuccessListener<Any?> {

    override fun onSuccess(result: Any?) {
        when (kind) {
            0 -> callback(result)
            1 -> MainActivity.handleResult(callback, result)
            else -> callback(result)
        }
    }
}
