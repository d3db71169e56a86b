package app.binding

import android.widget.EditText
import androidx.viewbinding.ViewBinding

/**
 * The password recovery form's field as the shared focus listener reads it
 * (`FragmentForgotPasswordBinding` implements it over R.layout.fragment_forgot_password).
 */
interface ForgotPasswordBinding : ViewBinding {
    val emailInput: EditText
}
