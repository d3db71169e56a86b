/*
 * Opens either the notifications screen or the Evtario family screen from a ProfileFragment,
 * depending on action.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import androidx.core.os.bundleOf

class ProfileActionClickListener(
    private val fragment: ProfileFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // With no profile loaded, an action-0 click does nothing.
                if (fragment.profile != null) {
                    val basicCommunication = fragment.profile!!.onlyBasicCommunication
                    val email = fragment.profile!!.email
                    val firstName = fragment.profile!!.firstName
                    val lastName = fragment.profile!!.lastName
                    // eggs falls back to 0 when eggPoints or its points is null; otherwise points
                    // is converted with toInt().
                    val eggs = if (fragment.eggPoints != null && fragment.eggPoints!!.points != null) fragment.eggPoints!!.points!!.toInt() else 0
                    val fragmentNotifications = NotificationsFragment()
                    // The profile fields are read at click time, so each click passes the values
                    // current at that moment.
                    fragmentNotifications.arguments = bundleOf(
                        Pair("basic_communication", basicCommunication),
                        Pair("arg_email", email),
                        Pair("arg_first_name", firstName),
                        Pair("arg_last_name", lastName),
                        Pair("arg_eggs", eggs)
                    )
                    fragment.replaceFragment(fragmentNotifications)
                }
            }
            else -> {
                // Any action other than 0 replaces the screen with EvtarioFamilyFragment.
                fragment.replaceFragment(EvtarioFamilyFragment())
            }
        }
    }
}
