/*
 * Handles a click by removing the explanation view from the overlay's window manager, then running
 * the dismiss callback.
 */
package app.capture

import android.view.View
import com.solraren.android.sdk.CaptureDismissLambda

internal class ExplanationDismissListener(
    private val overlay: WindowInfoHolder,
    private val explanationView: View,
    private val onDismissed: CaptureDismissLambda
) : View.OnClickListener {

    override fun onClick(view: View?) {
        overlay.windowManager.removeView(explanationView)
        onDismissed.invoke()
    }
}
