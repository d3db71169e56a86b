/*
 * Dispatches a click to one of several profile, account, family, subscription and notification
 * actions, keyed by actionId. The target is cast per case, so each id must be paired with the
 * matching target class. The largest case reads the child form of EvtarioFamilyFragment, validates
 * it, and builds a Child from its fields. It then updates the form title and counter, resets the
 * form and adds the child, in that order.
 */
package ch.evtario.mobile.android.activities

import android.view.View
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.fragments.EditAccountFragment
import ch.evtario.mobile.android.fragments.EvtarioFamilyFragment
import ch.evtario.mobile.android.fragments.EvtarioPassSubscriptionFragment
import ch.evtario.mobile.android.fragments.OrdersFragment
import ch.evtario.mobile.android.fragments.ProfileFragment
import ch.evtario.mobile.android.ui.phone_verification.fragments.PhoneVerificationDialog
import ch.evtario.mobile.android.ui.profile.ProfileEditDialog
import ch.evtario.mobile.android.view.LanguagesView
import ch.evtario.mobile.android.view.SimpleNotificationView
import evtario.model.Child
import ahoy.DateUtils
import ahoy.ViewUtils

/**
 * Uses the same id-and-cast dispatch as the other click listeners. A wrong target type fails only
 * when the click happens.
 */
class MultiActionClickListener(val target: Any, val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                BaseEvtarioActivity.onToolbarClick(target as BaseEvtarioActivity, v)
            }
            1 -> {
                (target as EditAccountFragment).confirmAccountDeletion()
            }
            7 -> {
                (target as LanguagesView).updateLanguage(target.germanLang)
            }
            2 -> {
                val fragment = target as EvtarioFamilyFragment
                // Each viewBinding!! throws if the fragment's view has been destroyed.
                val editChildName = fragment.viewBinding!!.childForm.editChildName
                val editChildBirthdate = fragment.viewBinding!!.childForm.editChildBirthdate
                val editChildAge = fragment.viewBinding!!.childForm.editChildAge
                val root = fragment.viewBinding!!.root
                // The keyboard is hidden and focus cleared before validation runs, whatever the
                // outcome.
                fragment.hideKeyboard(root)
                fragment.viewBinding!!.root.clearFocus()
                // Only birthdate and age are validated here. The name is not checked and falls
                // back below.
                if (fragment.isChildInputValid(editChildBirthdate, editChildAge)) {
                    val childForm = fragment.viewBinding!!.childForm
                    val isSubscriber = childForm.childSubscriberCheckbox.isChecked
                    val nameInput = childForm.editChildName
                    val childTitle = childForm.childTitle
                    // An empty name falls back to the current title text, so the child is named
                    // after the form heading.
                    val name = if (nameInput.text.toString() != "") nameInput.text.toString() else childTitle.text.toString()
                    val info = childForm.editChildInfo.text.toString()
                    val birthdateInput = childForm.editChildBirthdate
                    // A 10-character date goes through formatBirthdate. Any other length is
                    // rebuilt from its first six and last two characters. For example, "01.02.24"
                    // becomes "01.02." + "20" + "24" = "01.02.2024". An empty field gives null.
                    val birthdate = if (birthdateInput.text.toString() != "") {
                        val date = birthdateInput.text.toString()
                        // Short date input: expand the two-digit year to 20yy
                        if (date.length == 10) DateUtils.formatBirthdate(date).toString()
                        else "${date.take(6)}20${date.takeLast(2)}"
                    } else {
                        null
                    }
                    val ageInput = childForm.editChildAge
                    // toInt throws NumberFormatException on non-numeric text, so this relies on
                    // isChildInputValid having checked the age field.
                    val age = if (ageInput.text.toString() != "") ageInput.text.toString().toInt() else null
                    val child = Child(isSubscriber, name, info, birthdate, age)
                    // The pre-increment raises childCounter before formatting. A counter of 1
                    // makes the title show 2, which labels the next child.
                    childTitle.text = fragment.getString(R.string.evtario_family_child, (++fragment.childCounter).toString())
                    fragment.preferences.getBoolean("evtario_family_subscriber", false).set(true)
                    // The Child was built before the reset, so clearing the form does not change
                    // it.
                    fragment.resetChildForm()
                    fragment.addChild(child)
                }
            }
            4 -> {
                ProfileFragment.replaceFragment(target as ProfileFragment, OrdersFragment())
            }
            3 -> {
                EvtarioPassSubscriptionFragment.onSubscribeClick(target as EvtarioPassSubscriptionFragment)
            }
            5 -> {
                (target as PhoneVerificationDialog).callback.sendResult("close_dialog")
            }
            6 -> {
                (target as ProfileEditDialog).dismiss()
            }
            else -> {
                // Every actionId not listed above hides the SimpleNotificationView target.
                ViewUtils.setGone(target as SimpleNotificationView, true)
            }
        }
    }
}
