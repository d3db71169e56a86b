package app.binding

import android.widget.EditText
import android.widget.ScrollView
import androidx.viewbinding.ViewBinding

/**
 * The address page's fields as the shared focus listeners read them
 * (`FragmentFinishRegistrationBinding` implements it over R.layout.fragment_finish_registration).
 */
interface SecondPageRegistrationBinding : ViewBinding {
    val scrollView: ScrollView
    val houseNumberInput: EditText
    val cityInput: EditText
    val finishRegisterPostalCode: EditText
}
