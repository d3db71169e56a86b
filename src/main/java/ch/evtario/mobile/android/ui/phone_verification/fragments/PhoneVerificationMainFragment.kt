/*
 * Runs the phone check as a dialog. Opening it asks the profile view model for an SMS code, and
 * the send button asks again. Confirm passes the trimmed input to the view model's check. The
 * outcome comes back through tokenCorrectState, which the view collects while it lives: false
 * shows the error text, and true hides it, closes the dialog and then calls the callback.
 */
package ch.evtario.mobile.android.ui.phone_verification.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Verifies the user's phone before checkout: the shop sends a code by SMS, the user types it, and
 * a code the shop accepts closes the dialog and runs [onVerified]; a wrong code shows an error.
 */
class PhoneVerificationMainFragment(private val onVerified: () -> Unit) : DialogFragment() {
    /**
     * Koin's sharedViewModel takes the host activity's ProfileViewModel, so this dialog reads the
     * same state as the activity's other screens.
     */
    private val profileViewModel: ProfileViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_phone_verification, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val code = view.findViewById<EditText>(R.id.phone_code_input)
        val error = view.findViewById<TextView>(R.id.phone_code_error)
        // The view's lifecycle scope ends the collection when the view is destroyed, so no result
        // reaches a dismissed dialog's views.
        viewLifecycleOwner.lifecycleScope.launch {
            profileViewModel.tokenCorrectState.collect { correct ->
                error.visibility = if (correct) View.GONE else View.VISIBLE
                if (correct) {
                    dismiss()
                    onVerified()
                }
            }
        }
        view.findViewById<View>(R.id.phone_code_send).setOnClickListener { profileViewModel.getPhoneVerificationToken() }
        view.findViewById<View>(R.id.phone_code_confirm).setOnClickListener {
            profileViewModel.isTokenCorrect(code.text.toString().trim())
        }
        // The code is requested as soon as the view exists, so it is sent without a tap on send.
        profileViewModel.getPhoneVerificationToken()
    }
}
