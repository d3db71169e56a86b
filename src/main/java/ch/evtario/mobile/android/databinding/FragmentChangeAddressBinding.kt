/*
 * Binds the address list screen: a header, the list of addresses and a button to add one, each
 * looked up once in inflate.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R

/** The views of R.layout.fragment_change_address, as view binding gives them. */
class FragmentChangeAddressBinding private constructor(
    private val rootView: View,
    val addressHeader: TextView,
    val addressRecyclerView: RecyclerView,
    val addressAddNewAddressButton: Button,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentChangeAddressBinding {
            // parent and attachToParent pass straight to the inflater.
            val root = inflater.inflate(R.layout.fragment_change_address, parent, attachToParent)
            val list = root.findViewById<RecyclerView>(R.id.address_recycler_view)!!
            // Set here so the list lays out rows vertically as soon as an adapter is attached;
            // without a layout manager a RecyclerView shows nothing.
            list.layoutManager = LinearLayoutManager(root.context)
            return FragmentChangeAddressBinding(root, root.findViewById(R.id.address_header)!!, list, root.findViewById(R.id.address_add_new_address_button)!!)
        }
    }
}
