/*
 * Handles two unrelated clicks chosen by kind. Kind 0 sets the fourth courier tip option, card 4
 * with value 4, on a PaymentFragment. Any other value forwards the activity, the password field
 * and the clicked view to the static onActivationClick. The owner and data must match the kind, or
 * the click throws ClassCastException.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import android.widget.EditText
import app.binding.TipsBinding
import com.solraren.android.internal.features.clientmode.ui.developer.DeveloperActivationActivity

class TipsOrDeveloperClickListener(
    private val kind: Int,
    private val owner: Any,
    private val data: Any,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = owner as PaymentFragment
                val bindings = data as TipsBinding
                fragment.setNewCourierTipValue(bindings.tipsCard4, bindings.tipsText4, 4f)
            }

            else -> {
                val activity = owner as DeveloperActivationActivity
                val editTextPassword = data as EditText
                DeveloperActivationActivity.onActivationClick(activity, editTextPassword, v)
            }
        }
    }
}
