/*
 * Inflates the partners layout and finds its single recycler; the root stays a plain View, so the
 * layout's root may be of any view type.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R

/** The views of R.layout.fragment_evtario_family_partners, as view binding gives them. */
class FragmentEvtarioFamilyPartnersBinding private constructor(
    private val rootView: View,
    val evtarioFamilyPartnersRecycler: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentEvtarioFamilyPartnersBinding {
            val root = inflater.inflate(R.layout.fragment_evtario_family_partners, parent, attachToParent)
            // The !! throws NullPointerException if the recycler id is missing; with
            // attachToParent true, root is parent itself and the search spans it.
            return FragmentEvtarioFamilyPartnersBinding(root, root.findViewById(R.id.evtario_family_partners_recycler)!!)
        }
    }
}
