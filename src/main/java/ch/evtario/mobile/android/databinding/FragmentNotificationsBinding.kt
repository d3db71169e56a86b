/*
 * Binds the notifications screen: inflates its layout and keeps the two switches and the list
 * found in it, for the screen's code to read and wire up.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R

/** The views of R.layout.fragment_notifications, as view binding gives them. */
class FragmentNotificationsBinding private constructor(
    private val rootView: View,
    val notificationsSwitch: SwitchCompat,
    val onlyBasicCommunicationSwitch: SwitchCompat,
    val notificationsRecycler: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * With attachToParent false, the layout's own root comes back unattached and parent only
         * supplies layout parameters. Any of the three ids missing makes !! throw at once.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentNotificationsBinding {
            val root = inflater.inflate(R.layout.fragment_notifications, parent, attachToParent)
            return FragmentNotificationsBinding(
                root, root.findViewById(R.id.notifications_switch)!!,
                root.findViewById(R.id.only_basic_communication_switch)!!, root.findViewById(R.id.notifications_recycler)!!,
            )
        }
    }
}
