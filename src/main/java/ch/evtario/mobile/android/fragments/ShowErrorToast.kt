package ch.evtario.mobile.android.fragments

import android.widget.Toast
import androidx.fragment.app.Fragment

/** Tells the user of [fragment] that something failed, in a short toast with [message]. */
fun showErrorToast(fragment: Fragment, message: String) {
    Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_SHORT).show()
}

/** Shows an error [message] of an account screen. */
fun showError(fragment: Fragment, message: String?) = showErrorToast(fragment, message.orEmpty())
