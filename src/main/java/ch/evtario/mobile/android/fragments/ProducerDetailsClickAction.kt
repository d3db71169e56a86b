/*
 * Handles a tap on the producer section by opening producer details for the supplier id, either as
 * a navigation event or as a fragment transaction, chosen by a stored preference.
 */
package ch.evtario.mobile.android.fragments

import androidx.fragment.app.FragmentManager
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.ProductDetails
import kotlinx.coroutines.launch

internal class ProducerDetailsClickAction(private val fragment: ProductDetailsFragment, private val details: ProductDetails) : Function0<Unit>
{
	override operator fun invoke() : Unit
	{
		if (fragment.preferences().getBoolean("showing checkout view", false).get() as Boolean)
		{
			// emit may suspend, so it runs in a coroutine on the fragment's viewScope.
			fragment.viewScope.launch { fragment.mainViewModel().navigationEvents.emit(Pair("open_producer_details", details.supplier.id)) }
		}
		else
		{
			val manager: FragmentManager = fragment.parentFragmentManager
			manager.beginTransaction().apply { this.replace(R.id.main_content, ProducerDetailsFragment.newInstance(details.supplier.id), null) ; this.addToBackStack("") ; this.commit() }
		}
	}
}
