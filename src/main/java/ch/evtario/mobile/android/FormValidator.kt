package ch.evtario.mobile.android

import android.util.Patterns
import android.widget.EditText

/** Checks the sign-in and registration fields; a field that fails shows why and the check returns false. */
object FormValidator {

    fun validateEmail(field: EditText): Boolean =
        check(field, Patterns.EMAIL_ADDRESS.matcher(field.text.toString().trim()).matches(), R.string.form_error_email)

    fun validatePassword(field: EditText): Boolean = check(field, field.text.toString().isNotEmpty(), R.string.form_error_required)

    private fun check(field: EditText, valid: Boolean, errorText: Int): Boolean {
        field.error = if (valid) null else field.context.getString(errorText)
        return valid
    }
}
