/*
 * Binds the bonus-eggs screen: a NestedScrollView holding the egg total, the animated egg count,
 * three conversion buttons, a donation project button and the donations list. inflate looks up
 * every view once. It gives the list its layout manager before building the binding, so the screen
 * only has to supply an adapter.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.EggAnimatedView
import ch.evtario.mobile.android.view.EggConvertionButton

/**
 * The views of R.layout.fragment_bonus_eggs, as view binding gives them (app/binding/EggConvertBinding
 * holds the same screen under other names for BaseClickListener, which is not in the build).
 */
class FragmentBonusEggsBinding private constructor(
    private val rootView: NestedScrollView,
    val eggsInfoImage: ImageView,
    val eggsInfoEggsTotalAmount: TextView,
    val eggsInfoEggsAnimatedCount: EggAnimatedView,
    val eggsInfoEggs500: EggConvertionButton,
    val eggsInfoEggs2k: EggConvertionButton,
    val eggsInfoEggs4k: EggConvertionButton,
    val donationProjectButton: View,
    val bonusEggsDonationsRecycler: RecyclerView,
) : ViewBinding {
    /**
     * Returns the NestedScrollView type, not just View, so callers can scroll the screen without a
     * cast.
     */
    override fun getRoot(): NestedScrollView = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentBonusEggsBinding {
            // The cast throws ClassCastException if the layout's root is not a NestedScrollView.
            val root = inflater.inflate(R.layout.fragment_bonus_eggs, parent, attachToParent) as NestedScrollView
            val donations = root.findViewById<RecyclerView>(R.id.bonus_eggs_donations_recycler)!!
            // A RecyclerView draws no items without a layout manager; this one stacks the
            // donations vertically, which is the LinearLayoutManager default.
            donations.layoutManager = LinearLayoutManager(root.context)
            return FragmentBonusEggsBinding(
                root, root.findViewById(R.id.eggs_info_image)!!, root.findViewById(R.id.eggs_info_eggs_total_amount)!!,
                root.findViewById(R.id.eggs_info_eggs_animated_count)!!, root.findViewById(R.id.eggs_info_eggs_500)!!,
                root.findViewById(R.id.eggs_info_eggs_2k)!!, root.findViewById(R.id.eggs_info_eggs_4k)!!,
                root.findViewById(R.id.donation_project_button)!!, donations,
            )
        }
    }
}
