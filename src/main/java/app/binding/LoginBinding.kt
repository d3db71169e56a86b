package app.binding

import android.widget.EditText
import android.widget.ScrollView
import androidx.viewbinding.ViewBinding

/**
 * The login form's fields as the shared focus listeners read them from the login screen's binding
 * (`FragmentLoginBinding` implements it over R.layout.fragment_login).
 */
interface LoginBinding : ViewBinding {
    val scrollView: ScrollView
    val emailInput: EditText
    val passwordInput: EditText
}
