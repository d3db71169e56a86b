/*
 * When the bound view is clicked, starts the empty-cart dialog animation as a coroutine in the
 * cart fragment's scope. The click handler therefore returns at once, and the animation runs for
 * as long as that scope allows.
 */
package ch.evtario.mobile.android.fragments

import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.launch

class EmptyCartDialogClickListener(
    private val fragment: CartFragment,
    private val dialogCard: MaterialCardView,
    private val dialogLinear: LinearLayout,
    private val dialog: Dialog,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.scope.launch {
            animateEmptyCartDialog(dialogCard, dialogLinear, fragment, dialog)
        }
    }
}
