/*
 * Binds the account editing screen: name, e-mail and birthday fields, three password fields, and
 * the save, cancel and delete controls. All of them are found once in inflate, and three getters
 * give some of these fields a second name.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.EvtarioInputEditText
import ch.evtario.mobile.android.view.LoadingButton

/** The views of R.layout.fragment_change_account, as view binding gives them. */
class FragmentChangeAccountBinding private constructor(
    private val rootView: View,
    val changeAccountFirstName: EditText,
    val changeAccountSecondName: EditText,
    val changeAccountEmail: EditText,
    val changeAccountBirthday: EditText,
    val changeAccountOldPassword: EvtarioInputEditText,
    val changeAccountNewPassword: EvtarioInputEditText,
    val changeAccountConfirmPassword: EvtarioInputEditText,
    val changeAccountSaveButton: LoadingButton,
    val changeAccountCancel: View,
    val deleteAccountButton: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The fields under the names that the shared focus listeners' account branches read. */
    val addressInput get() = changeAccountFirstName
    val noteInput get() = changeAccountSecondName
    /**
     * Each getter returns the same view object as its field. So a listener set through phoneInput
     * acts on the e-mail field, and one set through addressInput acts on the first name.
     */
    val phoneInput get() = changeAccountEmail

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentChangeAccountBinding {
            // The root is kept as a plain View, so the layout's root may be any view type; the !!
            // lookups below fail with NullPointerException on a missing id.
            val root = inflater.inflate(R.layout.fragment_change_account, parent, attachToParent)
            return FragmentChangeAccountBinding(
                root,
                root.findViewById(R.id.change_account_first_name)!!,
                root.findViewById(R.id.change_account_second_name)!!,
                root.findViewById(R.id.change_account_email)!!,
                root.findViewById(R.id.change_account_birthday)!!,
                root.findViewById(R.id.change_account_old_password)!!,
                root.findViewById(R.id.change_account_new_password)!!,
                root.findViewById(R.id.change_account_confirm_password)!!,
                root.findViewById(R.id.change_account_save_button)!!,
                root.findViewById(R.id.change_account_cancel)!!,
                root.findViewById(R.id.delete_account_button)!!,
            )
        }
    }
}
