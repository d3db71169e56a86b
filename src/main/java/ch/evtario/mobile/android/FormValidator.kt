package ch.evtario.mobile.android

import android.util.Patterns
import android.widget.EditText
import ahoy.parseSwissDate
import ch.evtario.mobile.android.view.SpinnerWithError
import java.util.Date

/** Checks the sign-in and registration fields; a field that fails shows why and the check returns false. */
object FormValidator {

    fun validateEmail(field: EditText): Boolean =
        check(field, Patterns.EMAIL_ADDRESS.matcher(field.text.toString().trim()).matches(), R.string.form_error_email)

    fun validatePassword(field: EditText): Boolean = check(field, field.text.toString().isNotEmpty(), R.string.form_error_required)

    fun validateNotEmpty(field: EditText): Boolean = check(field, field.text.toString().isNotBlank(), R.string.form_error_required)

    /** A birthday typed as dd.MM.yyyy (the field's mask), in the past. */
    fun validateBirthday(field: EditText): Boolean =
        check(field, field.text.toString().parseSwissDate()?.before(Date()) == true, R.string.form_error_birthday)

    fun validatePasswordMatch(password: EditText, confirm: EditText): Boolean =
        validatePassword(password) && check(confirm, confirm.text.toString() == password.text.toString(), R.string.form_error_password_match)

    /** Swiss postal codes have four digits. */
    fun validatePostalCode(field: EditText): Boolean =
        check(field, Regex("\\d{4}").matches(field.text.toString().trim()), R.string.form_error_postal_code)

    /** A title other than the spinner's placeholder. */
    fun validateTitle(spinner: SpinnerWithError): Boolean {
        val valid = spinner.titleValue != spinner.titlePlaceholder
        spinner.title.error = if (valid) null else spinner.context.getString(R.string.form_error_required)
        return valid
    }

    /** The checks under the names the account screen calls. */
    fun isNameValid(field: EditText): Boolean = validateNotEmpty(field)
    fun isEmailValid(field: EditText): Boolean = validateEmail(field)
    fun isBirthdayValid(field: EditText): Boolean = validateBirthday(field)
    fun passwordsMatch(password: EditText, confirm: EditText): Boolean = validatePasswordMatch(password, confirm)

    /** The checks under the names the address form calls. */
    fun validateSpinner(spinner: SpinnerWithError): Boolean = validateTitle(spinner)
    fun validateField(field: EditText): Boolean = validateNotEmpty(field)
    fun validate(field: EditText): Boolean = validateNotEmpty(field)
    fun validateZipcode(field: EditText): Boolean = validatePostalCode(field)
    /** Whether the field holds a date typed as dd.MM.yyyy (the child's birth date). */
    fun isDateValid(field: EditText): Boolean = field.text.toString().parseSwissDate() != null

    /** A child's age, when one is given: whole years under 18 (the family's children). */
    fun validateAge(field: EditText): Boolean =
        check(field, field.text.toString().let { it.isEmpty() || (it.toIntOrNull() ?: 18) in 0..17 }, R.string.evtario_family_error_under_18_message)

    /** The full years since the date typed as dd.MM.yyyy in [field]; an unreadable date throws. */
    fun getAge(field: EditText): Int {
        val born = java.util.Calendar.getInstance().apply { time = field.text.toString().parseSwissDate()!! }
        val today = java.util.Calendar.getInstance()
        val age = today.get(java.util.Calendar.YEAR) - born.get(java.util.Calendar.YEAR)
        fun dayOfYear(c: java.util.Calendar) = c.get(java.util.Calendar.MONTH) * 100 + c.get(java.util.Calendar.DAY_OF_MONTH)
        return if (dayOfYear(today) < dayOfYear(born)) age - 1 else age
    }

    private fun check(field: EditText, valid: Boolean, errorText: Int): Boolean {
        field.error = if (valid) null else field.context.getString(errorText)
        return valid
    }
}

/** The checks as extensions, under the names the shared focus listeners call. */
fun EditText.validateRequired(): Boolean = FormValidator.validateNotEmpty(this)
fun EditText.validatePassword(): Boolean = FormValidator.validatePassword(this)
fun EditText.validatePostalCode(): Boolean = FormValidator.validatePostalCode(this)
