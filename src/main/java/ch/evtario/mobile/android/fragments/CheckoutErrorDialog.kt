/*
 * Builds and shows an error dialog from the fragment's context. The dialog has no title bar, a
 * transparent window background, the given message in its text view, and a close button wired to a
 * SwitchingClickListener built from the fragment and the dialog.
 */
package ch.evtario.mobile.android.fragments

import android.content.Context

class CheckoutErrorDialog(
    private val fragment: DeliveryTimeFragment,
    private val errorMessage: String
) : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        val dialog = android.app.Dialog(fragment.requireContext())
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        val window = dialog.window
        window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        // With cancelable false, the back key and taps outside do not dismiss the dialog.
        dialog.setCancelable(false)
        dialog.setContentView(ch.evtario.mobile.android.R.layout.dialog_error_message)
        
        // These lookups must come after setContentView, because until then findViewById on the
        // dialog finds nothing.
        dialog.findViewById<androidx.appcompat.widget.AppCompatTextView>(ch.evtario.mobile.android.R.id.error_message).text = errorMessage
        dialog.findViewById<ch.evtario.mobile.android.view.LoadingButton>(ch.evtario.mobile.android.R.id.close_button)
            .setOnClickListener(SwitchingClickListener(0, fragment, dialog))
        dialog.show()
    }
}
