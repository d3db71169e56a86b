package app.binding

import android.widget.EditText
import android.widget.ScrollView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.view.SpinnerWithError

/**
 * The first registration page's fields as the shared focus listeners read them
 * (`FragmentFirstRegistrationBinding` implements it over R.layout.fragment_first_registration).
 */
interface FirstPageRegistrationBinding : ViewBinding {
    val scrollView: ScrollView
    val titleSpinner: SpinnerWithError
    val firstNameInput: EditText
    val lastNameInput: EditText
    val birthdayInput: EditText
    val emailInput: EditText
    val registerConfirm: EditText
}
