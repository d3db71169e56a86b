/*
 * Action that builds and shows the empty-cart confirmation dialog for a CartFragment. It loads
 * dialog_empty_cart into a Dialog with a transparent window background and finds the card, layout,
 * buttons and back-press area by id. The yes button is handled by EmptyCartDialogClickListener,
 * which gets the card, layout and dialog. The no button and the back-press area only dismiss the
 * dialog.
 */
package ch.evtario.mobile.android.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import ch.evtario.mobile.android.R
import com.google.android.material.card.MaterialCardView
import ahoy.setOnClickAction

class EmptyCartDialogAction(private val fragment: CartFragment) : () -> Unit {
    override fun invoke() {
        val dialog: Dialog = Dialog(fragment.requireContext()).apply {
            val bg: ColorDrawable = ColorDrawable(Color.TRANSPARENT)
            // With a transparent window background, only the inflated layout's own views are
            // drawn.
            window?.setBackgroundDrawable(bg)
            setContentView(R.layout.dialog_empty_cart)
        }
        // These lookups work only because setContentView has already run inside apply above.
        val cart: MaterialCardView = dialog.findViewById(R.id.empty_cart_dialog_card)
        val linear: LinearLayout = dialog.findViewById(R.id.empty_cart_dialog_linear)
        val yes: AppCompatTextView = dialog.findViewById(R.id.cart_empty_warning_yes_button)
        val no: AppCompatTextView = dialog.findViewById(R.id.cart_empty_warning_no_button)
        val back: FrameLayout = dialog.findViewById(R.id.empty_cart_dialog_back_press)
        val yesClickAction = EmptyCartDialogClickListener(fragment, cart, linear, dialog)
        yes.setOnClickListener(yesClickAction)
        no setOnClickAction { dialog.dismiss() }
        back setOnClickAction { dialog.dismiss() }
        dialog.show()
    }
}
