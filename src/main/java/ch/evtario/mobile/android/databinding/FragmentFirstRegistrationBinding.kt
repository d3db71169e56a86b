/*
 * Binds the first registration page: the title spinner, the name, birthday, e-mail, password and
 * confirmation fields, the register button and the login button. It implements
 * app.binding.FirstPageRegistrationBinding, and registerConfirm overrides that interface's member
 * in the constructor. The getters below map the interface's scroll view, title, names, birthday
 * and e-mail onto this layout's views.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.LoadingButton
import ch.evtario.mobile.android.view.SpinnerWithError

/** The views of R.layout.fragment_first_registration, as view binding gives them. */
class FragmentFirstRegistrationBinding private constructor(
    private val rootView: View,
    val focusHolder: LinearLayout,
    val registerTitle: SpinnerWithError,
    val registerFirstName: EditText,
    val registerLastName: EditText,
    val registerBirthday: EditText,
    val registerEmail: EditText,
    val registerPassword: EditText,
    override val registerConfirm: EditText,
    val registerButton: LoadingButton,
    val registerLoginButton: TextView,
) : ViewBinding, app.binding.FirstPageRegistrationBinding {
    override fun getRoot(): View = rootView
    /**
     * The cast is checked on each read and throws ClassCastException if the layout's root is not a
     * ScrollView.
     */
    override val scrollView get() = rootView as ScrollView
    /**
     * Each getter returns the view object itself, so text set or read through the interface name
     * is that of the register field.
     */
    override val titleSpinner get() = registerTitle
    override val firstNameInput get() = registerFirstName
    override val lastNameInput get() = registerLastName
    override val birthdayInput get() = registerBirthday
    override val emailInput get() = registerEmail

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFirstRegistrationBinding {
            // Each !! below throws NullPointerException when the layout lacks the id.
            val root = inflater.inflate(R.layout.fragment_first_registration, parent, attachToParent)
            return FragmentFirstRegistrationBinding(
                root,
                root.findViewById(R.id.register_focus_holder)!!,
                root.findViewById(R.id.register_title)!!,
                root.findViewById(R.id.register_first_name)!!,
                root.findViewById(R.id.register_last_name)!!,
                root.findViewById(R.id.register_birthday)!!,
                root.findViewById(R.id.register_email)!!,
                root.findViewById(R.id.register_password)!!,
                root.findViewById(R.id.register_confirm)!!,
                root.findViewById(R.id.register_button)!!,
                root.findViewById(R.id.register_login_button)!!,
            )
        }
    }
}
