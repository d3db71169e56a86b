/*
 * Binds the password recovery screen: the e-mail field, the send button and the login button. As
 * app.binding.ForgotPasswordBinding, it offers the e-mail field as emailInput.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.LoadingButton

/** The views of R.layout.fragment_forgot_password, as view binding gives them. */
class FragmentForgotPasswordBinding private constructor(
    private val rootView: View,
    val recoverEmail: EditText,
    val recoverySendEmailButton: LoadingButton,
    val recoveryLoginButton: TextView,
) : ViewBinding, app.binding.ForgotPasswordBinding {
    override fun getRoot(): View = rootView
    override val emailInput get() = recoverEmail

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentForgotPasswordBinding {
            // parent and attachToParent pass straight to the inflater; each !! below throws
            // NullPointerException if the layout lacks that id.
            val root = inflater.inflate(R.layout.fragment_forgot_password, parent, attachToParent)
            return FragmentForgotPasswordBinding(
                root,
                root.findViewById(R.id.recover_email)!!,
                root.findViewById(R.id.recovery_send_email_button)!!,
                root.findViewById(R.id.recovery_login_button)!!,
            )
        }
    }
}
